/*
 * Binds a list of MActionPerson to rows showing an avatar and a name. The list is kept by
 * reference, so changes the caller makes to it appear once the adapter is notified.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.component.net.UrlUtil;

import java.util.List;

/**
 * 人员列表（赞过、读过、可见范围的人）：头像和姓名
 */
public class ActionPersonAdapter extends MBaseAdapter {

	private List<MActionPerson> persons;

	public ActionPersonAdapter(Context context, List<MActionPerson> persons) {
		super(context);
		this.persons = persons;
	}

	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the ID, so IDs change whenever the list shifts.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_person_row, null);
		}
		MActionPerson person = persons.get(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.person_head);
		// The default head is set first so that a reused row does not show the previous person's
		// avatar, including when the ID is empty and no image is loaded.
		head.setImageResource(R.drawable.user_head_def);
		if (StringUtil.isNotEmpty(person.getPersonID())) {
			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(person.getPersonID(), "1"), head);
		}
		((TextView) convertView.findViewById(R.id.person_name)).setText(StringUtil.filterNull(person.getPersonName()));
		return convertView;
	}
}
