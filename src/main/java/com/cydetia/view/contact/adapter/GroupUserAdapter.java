package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.component.net.UrlUtil;

import java.util.ArrayList;

/**
 * 群成员列表：头像和姓名，点一行打开此人的名片（PersonActivity）。
 */
public class GroupUserAdapter extends MBaseAdapter {
	private final String mAccessToken;
	private final String mUserID;
	private final String mCommunityID;
	private final ArrayList<MGroupPerson> list;

	public GroupUserAdapter(Context context, String accessToken, String userID, String communityID,
			ArrayList<MGroupPerson> list) {
		super(context);
		this.mAccessToken = accessToken;
		this.mUserID = userID;
		this.mCommunityID = communityID;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_person_list, null);
		}
		final MGroupPerson person = list.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.user_icon);
		icon.setImageResource(R.drawable.user_head_def);
		if (!StringUtil.isEmpty(person.getpID())) {
			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(person.getpID(), "1"), icon);
		}
		((TextView) convertView.findViewById(R.id.user_name)).setText(StringUtil.filterNull(person.getpName()));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonActivity.class);
				intent.putExtra("personID", person.getpID());
				intent.putExtra("pName", person.getpName());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
