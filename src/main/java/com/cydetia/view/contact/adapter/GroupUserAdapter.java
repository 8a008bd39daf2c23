/*
 * Binds each group member to a row with avatar and name, and makes the whole row open that
 * person's card in PersonActivity with the ID and name passed as extras.
 */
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
import com.cydetia.view.main.adapter.MDataBaseAdapter;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.component.net.UrlUtil;

import java.util.ArrayList;

/**
 * 群成员列表：头像和姓名，点一行打开此人的名片（PersonActivity）。
 */
public class GroupUserAdapter extends MDataBaseAdapter<MGroupPerson> {
	/** GroupActivity also hands in its token and IDs; the rows need only the list. */
	public GroupUserAdapter(Context context, String accessToken, String userID, String communityID,
			ArrayList<MGroupPerson> list) {
		// The token and the two IDs are not stored; the rows use only the list.
		super(context, list);
	}

	@Override
	public View getView(final MGroupPerson person, int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_person_list, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.user_icon);
		// The default head is set first so a recycled row never keeps the previous person's
		// avatar; a member with an empty ID keeps the default.
		icon.setImageResource(R.drawable.user_head_def);
		if (!StringUtil.isEmpty(person.getpID())) {
			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(person.getpID(), "1"), icon);
		}
		((TextView) convertView.findViewById(R.id.user_name)).setText(StringUtil.filterNull(person.getpName()));
		// A new listener is attached on every bind so it captures this row's person, not the one a
		// recycled view was last bound to.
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
