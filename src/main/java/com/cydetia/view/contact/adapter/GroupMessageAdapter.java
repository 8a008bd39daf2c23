/*
 * Binds each group announcement to a row with the content on top and, below it, the poster's name
 * and creation time joined by two spaces; null fields become whatever StringUtil.filterNull
 * returns.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.adapter.MDataBaseAdapter;

import java.util.ArrayList;

/**
 * 群公告列表：内容，下面一行是发布人和时间。
 */
public class GroupMessageAdapter extends MDataBaseAdapter<MGroupMessage> {
	/** GroupActivity also hands in its token and IDs; the rows need only the list. */
	public GroupMessageAdapter(Context context, String accessToken, String communityID, ArrayList<MGroupMessage> list) {
		// The token and community ID are dropped here; only the context and list reach the base
		// adapter.
		super(context, list);
	}

	@Override
	public View getView(MGroupMessage message, int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is recycled, and both texts are rewritten on every bind
		// so no old text survives.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_group_message, null);
		}
		((TextView) convertView.findViewById(R.id.group_message_content)).setText(StringUtil.filterNull(message.getContent()));
		((TextView) convertView.findViewById(R.id.group_message_info)).setText(
				StringUtil.filterNull(message.getPersonName()) + "  " + StringUtil.filterNull(message.getCreateTime()));
		return convertView;
	}
}
