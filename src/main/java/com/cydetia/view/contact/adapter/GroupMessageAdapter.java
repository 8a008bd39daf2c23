package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.view.main.adapter.MBaseAdapter;

import java.util.List;

/**
 * 群组公告列表：内容和时间
 */
public class GroupMessageAdapter extends MBaseAdapter {

	private final List<MGroupMessage> messages;

	public GroupMessageAdapter(Context context, String accessToken, String communityID, List<MGroupMessage> messages) {
		super(context);
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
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
		MGroupMessage message = messages.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(message.getContent());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(message.getCreateTime());
		return convertView;
	}
}
