package com.cydetia.view.app.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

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
 * 搜索群成员：取群组（extra mGroupID）的成员，按输入的姓名筛选，点击打开个人页
 */
public class GroupMembersOnlineSearchActivity extends BaseTopActivity implements AdapterView.OnItemClickListener {

	private EditText searchText;

	private ListView resultList;

	private final List<MGroupPerson> members = new ArrayList<MGroupPerson>();

	private final List<MGroupPerson> shown = new ArrayList<MGroupPerson>();

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_simple_search);
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.hint_search_group_member);
	}

	@Override
	protected void findView() {
		searchText = (EditText) findViewById(R.id.search_et);
		resultList = (ListView) findViewById(R.id.search_lv);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		resultList.setOnItemClickListener(this);
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter();
			}
		});
	}

	@Override
	protected void processLogic() {
		ServiceFactory.getGroupService(mContext).getGroupMembers(1, 1000, getIntent().getStringExtra("mGroupID"),
				DJCacheUtil.readCommunityID(), new DefaultDataCallbackHandler<Void, Void, MPageObject<MGroupPerson>>(errorHandler) {
					@Override
					public void onSuccess(MPageObject<MGroupPerson> result) {
						if (result != null && result.getContent() != null) {
							members.addAll(result.getContent());
						}
						filter();
					}
				});
	}

	private void filter() {
		String term = searchText.getText().toString().trim();
		shown.clear();
		List<String> names = new ArrayList<String>();
		for (MGroupPerson person : members) {
			if (person.getpName() != null && person.getpName().contains(term)) {
				shown.add(person);
				names.add(person.getpName());
			}
		}
		resultList.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, PersonActivity.class);
		intent.putExtra("personID", shown.get(position).getpID());
		startActivity(intent);
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topbar_left) {
			finish();
		}
	}

	@Override
	public String getPageID() {
		return "GroupMembersSearch";
	}
}
