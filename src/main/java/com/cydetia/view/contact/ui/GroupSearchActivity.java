package com.cydetia.view.contact.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索群组：按输入的关键字搜索当前社区的群组，点击打开群组
 */
public class GroupSearchActivity extends BaseTopActivity implements TextView.OnEditorActionListener, AdapterView.OnItemClickListener {

	private EditText searchText;

	private ListView resultList;

	private final List<MGroup> groups = new ArrayList<MGroup>();

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_simple_search);
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.title_groups);
	}

	@Override
	protected void findView() {
		searchText = (EditText) findViewById(R.id.search_et);
		resultList = (ListView) findViewById(R.id.search_lv);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		searchText.setOnEditorActionListener(this);
		resultList.setOnItemClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		final String term = searchText.getText().toString().trim();
		new MAsyncTask<Void, Void, MPageObject<MGroup>>(new DefaultDataCallbackHandler<Void, Void, MPageObject<MGroup>>(errorHandler) {
			@Override
			public void onSuccess(MPageObject<MGroup> result) {
				groups.clear();
				List<String> names = new ArrayList<String>();
				if (result != null && result.getContent() != null) {
					for (MGroup group : result.getContent()) {
						groups.add(group);
						names.add(group.getgName());
					}
				}
				resultList.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names));
				resetNullNotification(groups);
			}
		}) {
			@Override
			protected MPageObject<MGroup> doBackground(Void... params) {
				return ProviderFactory.getGroupProvider(mContext).searchGroup(1, 20, term, DJCacheUtil.readCommunityID());
			}
		}.execute();
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, GroupActivity.class);
		intent.putExtra("groupID", groups.get(position).getgID());
		intent.putExtra("groupName", groups.get(position).getgName());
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
		return "GroupSearch";
	}
}
