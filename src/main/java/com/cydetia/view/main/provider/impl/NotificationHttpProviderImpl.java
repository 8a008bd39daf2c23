package com.cydetia.view.main.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.cydetia.view.main.provider.NotificationHttpProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class NotificationHttpProviderImpl extends BaseHttpProvider implements NotificationHttpProvider {

	public NotificationHttpProviderImpl(Context aContext) {
		super(aContext);
	}

	@Override
	public MNotificationAll getAllNotifications(String aCommunityID) throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("communityID", aCommunityID);
		String url = Configuration.MNotificationAll(mContext);
		String response = requestGet(url, param);
		MNotificationAll obj = JSONUtil.parseJSON(response, new TypeToken<MNotificationAll>() {
		}.getType());
		return obj;
	}
	
	@Override
	public MPageObject<MNotification> getAtMeNotifications(Integer isHistory,
			String aCommunityID, Integer page, Integer count)
			throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("isHistory", isHistory);
		param.put("communityID", aCommunityID);
		param.put("page", "" + page);
		param.put("count", "" + count);
		String url = Configuration.getAtMeNotifications(mContext);
		String response = requestGet(url, param);
		MPageObject<MNotification> obj = JSONUtil.parseJSON(response, new TypeToken<MPageObject<MNotification>>() {
		}.getType());
		return obj;
	}
	@Override
	public MPageObject<MInviteNotification> getOperationNotifications(
			Integer isHistory, String aCommunityID, Integer page, Integer count)
			throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("isHistory", isHistory);
		param.put("communityID", aCommunityID);
		param.put("page", "" + page);
		param.put("count", "" + count);
		String url = Configuration.getOperationNotifications(mContext);
		String response = requestGet(url, param);
		MPageObject<MInviteNotification> obj = JSONUtil.parseJSON(response, new TypeToken<MPageObject<MInviteNotification>>() {
		}.getType());
		return obj;
	}
	@Override
	public MPageObject<MNotification> getSystemNotifications(Integer isHistory,
			String aCommunityID, Integer page, Integer count)
			throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("isHistory", isHistory);
		param.put("communityID", aCommunityID);
		param.put("page", "" + page);
		param.put("count", "" + count);
		String url = Configuration.getSystemNotifications(mContext);
		String response = requestGet(url, param);
		MPageObject<MNotification> obj = JSONUtil.parseJSON(response, new TypeToken<MPageObject<MNotification>>() {
		}.getType());
		return obj;
	}

	@Override
	public void handleInviteNotification(String inviteNotificationID,
			String result, Integer type, String aCommunityID)
			throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("inviteNotificationID", inviteNotificationID);
		param.put("result", result);
		param.put("type", "" + type);
		param.put("communityID", aCommunityID);
		String url = Configuration.handleInviteNotification(mContext);
		requestPost(url, param);
	}

}
