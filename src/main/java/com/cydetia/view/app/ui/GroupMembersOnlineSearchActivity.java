/*
 * Searches one group's members by name. The editor action fetches members of the group in the
 * current community, keeps those whose name contains the typed text, and shows their names. The
 * found list and the adapter are filled in the same order, so a tapped row position indexes
 * straight into found to get the person ID and name passed to PersonActivity.
 */
package com.cydetia.view.app.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子成员搜索（extra mGroupID）：按输入的姓名在服务端的成员列表中查找，点成员打开其主页
 */
public class GroupMembersOnlineSearchActivity extends BaseTopActivity {

	private EditText searchET;
	/**
	 * Kept parallel to the adapter: index i here is row i of the list view, which the item click
	 * relies on.
	 */
	private final List<MGroupPerson> found = new ArrayList<MGroupPerson>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_group_members_search);
		topbarView.setLeftImage(R.drawable.button_back);
	}

	@Override
	protected void findView() {
		searchET = (EditText) findViewById(R.id.members_search_et);
		adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, new ArrayList<String>());
		((ListView) findViewById(R.id.members_search_lv)).setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		// Fires for any editor action, including an empty query; an empty term matches every
		// member with a name, since contains("") is true.
		searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				search(v.getText().toString().trim());
				return true;
			}
		});
		((ListView) findViewById(R.id.members_search_lv)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, PersonActivity.class);
				intent.putExtra("personID", found.get(position).getpID());
				intent.putExtra("pName", found.get(position).getpName());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void processLogic() {
	}

	private void search(final String term) {
		// Each search fetches from the service again rather than filtering a list kept from
		// before.
		ServiceFactory.getGroupService(mContext).getGroupMembers(1, 500, getIntent().getStringExtra("mGroupID"),
				DJCacheUtil.readCommunityID(), new DefaultDataCallbackHandler<Void, Void, MPageObject<MGroupPerson>>(errorHandler) {
					@Override
					public void onSuccess(MPageObject<MGroupPerson> page) {
						// Both lists are cleared together before refilling so their positions stay
						// aligned; a null page or content leaves the list empty.
						found.clear();
						adapter.clear();
						if (page != null && page.getContent() != null) {
							for (MGroupPerson p : page.getContent()) {
								// Matching is a case-sensitive substring test, e.g. term "an"
								// keeps "Dan" but not "DAN"; members without a name are skipped.
								if (p.getpName() != null && p.getpName().contains(term)) {
									found.add(p);
									adapter.add(p.getpName());
								}
							}
						}
					}
				});
	}

	@Override
	protected void onClickEvent(View view) {
		finish();
	}

	@Override
	public String getPageID() {
		return "GroupMembersOnlineSearchActivity";
	}
}
