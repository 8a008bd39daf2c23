/*
 * Fetches a notification summary over HTTP: it builds a query-parameter map, issues a GET through
 * the inherited requestGet against the URL from Configuration.getUnreadNotification, and parses
 * the JSON reply into MNotificationAll.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.cydetia.view.feed.provider.NotificationProvider;
import com.cydetia.view.main.util.Configuration;

import java.util.HashMap;
import java.util.Map;

public class NotificationProviderHttpImpl extends BaseHttpProvider implements NotificationProvider {

	public NotificationProviderHttpImpl(Context context) {
		super(context);
	}

	public MNotificationAll getAllNotifications(String cID) {
		Map<String, String> params = new HashMap<String, String>();
		// A null cID leaves out communityID entirely, so the request is sent with an empty
		// parameter map instead of a null value.
		if (cID != null) {
			params.put("communityID", cID);
		}
		String requestJson = requestGet(Configuration.getUnreadNotification(mContext), params);
		return JSONUtil.parseJSON(requestJson, MNotificationAll.class);
	}

}
