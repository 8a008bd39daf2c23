package com.cydetia.view.contact.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.adapter.MBaseAdapter;

import java.util.List;

/**
 * 群组资料：名称、简介、创建人、创建时间、人数。本页不修改群组，关闭时没有要广播的变化。
 */
public class GroupInfoAdapter extends MBaseAdapter {

	private final List<MGroup> groups;

	private String broadcastType;

	public GroupInfoAdapter(Activity activity, String communityID, List<MGroup> groups, ITaskHandler errorHandler) {
		super(activity);
		this.groups = groups;
	}

	/** 群组被修改时的广播类型，没有修改时为 null */
	public String getBroadcastType() {
		return broadcastType;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, android.R.layout.simple_list_item_2, null);
		}
		MGroup group = groups.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(group.getgName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(
				mContext.getString(R.string.group_info_text, group.getDesc() == null ? "" : group.getDesc(),
						group.getOwnerName(), group.getCreateTime(), group.getPersonNum()));
		return convertView;
	}
}
