package com.cydetia.view.contact.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群组（菜单 sm.menu.group）：列出本人所在的群组，点击打开群组；顶栏右侧按钮打开群组搜索
 */
public class MyGroupFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView groupList;

	private final List<MGroup> groups = new ArrayList<MGroup>();

	@Override
	protected int getContentView() {
		return R.layout.fragment_my_group;
	}

	@Override
	protected void initData(Bundle bundle) {
	}

	@Override
	protected void findView() {
		groupList = (ListView) findViewById(R.id.group_list);
	}

	@Override
	protected void setListener() {
		groupList.setOnItemClickListener(this);
	}

	@Override
	protected void processLogic() {
		ServiceFactory.getGroupService(mContext).getUserGroups(1, 100, DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(),
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MGroup>>(errorHandler) {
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
						groupList.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names));
					}
				});
	}

	/** 顶栏右侧按钮：搜索群组 */
	public void onTopBarRightClick() {
		startActivity(new Intent(mContext, GroupSearchActivity.class));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, GroupActivity.class);
		intent.putExtra("groupID", groups.get(position).getgID());
		intent.putExtra("groupName", groups.get(position).getgName());
		startActivity(intent);
	}

	@Override
	protected void onClickEvent(View v) {
	}

	@Override
	public String getPageID() {
		return "MyGroup";
	}
}
