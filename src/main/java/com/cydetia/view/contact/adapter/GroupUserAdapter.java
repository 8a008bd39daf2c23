package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.me.ui.PersonActivity;

import java.util.List;

/**
 * 群组成员列表：显示成员姓名，点击打开其个人页
 */
public class GroupUserAdapter extends MBaseAdapter {

	private final List<MGroupPerson> members;

	public GroupUserAdapter(Context context, String accessToken, String userID, String communityID, List<MGroupPerson> members) {
		super(context);
		this.members = members;
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, android.R.layout.simple_list_item_1, null);
		}
		final MGroupPerson person = members.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(person.getpName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonActivity.class);
				intent.putExtra("personID", person.getpID());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
