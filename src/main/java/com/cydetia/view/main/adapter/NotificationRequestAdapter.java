/*
 * Shows a list of MInviteNotification records as request rows. For each position, getView hands
 * the record and the recycled view to the two-argument NotificationSetupUtils.setupRequest and
 * returns the row it builds, with no click handler.
 */
package com.cydetia.view.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.view.main.util.NotificationSetupUtils;

import java.util.List;

/**
 * Description - 申请消息适配器
 * 
 */

public class NotificationRequestAdapter extends MBaseAdapter {

	private List<MInviteNotification> inviteNotificationList;

	public NotificationRequestAdapter(Context context, String url, String token, String comId, List<MInviteNotification> inviteNotificationList) {
		super(context);
		this.inviteNotificationList = inviteNotificationList;
	}

	@Override
	public int getCount() {
		return inviteNotificationList.size();
	}

	@Override
	public Object getItem(int sign) {
		return inviteNotificationList.get(sign);
	}

	@Override
	public long getItemId(int sign) {
		// The row id is just the position.
		return sign;
	}

	@Override
	public View getView(final int sign, View convertView, ViewGroup parent) {
		// A new builder is created for every row that is bound.
		NotificationSetupUtils notificationSetupUtils = new NotificationSetupUtils(mContext);

		MInviteNotification inviteNotification = inviteNotificationList.get(sign);
		convertView = notificationSetupUtils.setupRequest(convertView, inviteNotification);
		return convertView;
	}
}
