/*
 * Binds a list of contact search results to rows that show an avatar, the name with the search
 * term marked in red, and a department and position line, and opens the person page when a row is
 * tapped. getView reuses recycled rows through a ViewHolder kept as the view tag, then resets
 * every field on each bind so nothing from a previous contact stays visible. The list is held by
 * reference, so a caller that changes it must call notifyDataSetChanged.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.view.contact.model.MSearchContactView;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.component.net.UrlUtil;

import java.util.List;

/**
 * 好友列表
 * 
 * 
 */
public class ContactAdapter extends MBaseAdapter {

	private List<MSearchContactView> list;

	public ContactAdapter(Context context, List<MSearchContactView> list) {
		super(context);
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
		// Final so the click listener created below can capture this row's contact.
		final MSearchContactView mUser = list.get(position);

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = View.inflate(mContext, R.layout.adapter_contact_user, null);

			holder.adapter_user_name = (TextView) convertView.findViewById(io.rong.imkit.R.id.user_name);
			holder.adapter_user_msg = (TextView) convertView.findViewById(R.id.adapter_user_msg);
			holder.adapter_user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);

			convertView.setTag(holder);
		}

		// Read back from the tag in both cases, so a fresh row and a recycled row go through the
		// same binding code.
		holder = (ViewHolder) convertView.getTag();

		// The default avatar is set before any remote image loads, so a recycled row never keeps
		// the previous contact's picture. Which drawable is used depends on the configured app
		// code and the company key string.
		if (!Configuration.getAppCode(mContext, R.string.app_code).equals("026")) {

			if (mContext.getString(R.string.company_key).equals("6816471952741844684")) {
				holder.adapter_user_icon.setImageResource(R.drawable.user_head_def_jth);
			} else {
				holder.adapter_user_icon.setImageResource(R.drawable.user_head_def);
			}
		} else {
			holder.adapter_user_icon.setImageResource(R.drawable.user_head_def_xlt);
		}

		// A remote avatar is requested only when the contact has a non-empty pID; otherwise the
		// default image set above stays.
		if (!StringUtil.isEmpty(mUser.getpID())) {
			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mUser.getpID(), "1"), holder.adapter_user_icon);
		}
		// The alpha header view is always hidden in this list.
		holder.alpha.setVisibility(View.GONE);

		if (StringUtil.isNotBlank(mUser.getTerm())) {
			// String.replace wraps every occurrence of the term, not just the first. For example,
			// name "Li Lin" with term "Li" becomes two red "Li" spans followed by "n". The
			// contains check is case-sensitive.
			if (mUser.getpName().contains(mUser.getTerm())) {
				String s_color = "<font color='red'>" + mUser.getTerm() + "</font>";
				String replace = mUser.getpName().replace(mUser.getTerm(), s_color);
				holder.adapter_user_name.setText(Html.fromHtml(replace));
			} else {
				holder.adapter_user_name.setText(mUser.getpName());
			}

		} else {
			holder.adapter_user_name.setText(mUser.getpName());
		}

		// The subtitle joins department and position with two spaces. "Sales" and "Manager" give
		// "Sales  Manager"; a position alone gives "  Manager" with the leading spaces. When both
		// are empty the subtitle is cleared, so a recycled row shows no old text.
		if (StringUtil.isEmpty(mUser.getPos()) && StringUtil.isEmpty(mUser.getDep())) {
			holder.adapter_user_msg.setText("");
		} else {
			StringBuilder sb = new StringBuilder();
			if (!StringUtil.isEmpty(mUser.getDep())) {
				sb.append(mUser.getDep());
			}
			if (!StringUtil.isEmpty(mUser.getPos())) {
				sb.append("  " + mUser.getPos());
			}
			holder.adapter_user_msg.setText(sb.toString());
		}
		// A new listener is set on every bind, so a recycled row opens the contact now shown in it
		// rather than the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonActivity.class);
				intent.putExtra("personID", mUser.getpID());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the child view lookups so findViewById runs once per inflated row.
	 */
	private class ViewHolder {
		TextView adapter_user_name, adapter_user_msg, alpha;
		ImageView adapter_user_icon;
	}

}
