/*
 * Keeps the RongIM token and the customer-service user ID in static fields, backed by per-user
 * cache entries whose keys join the current person ID with a fixed suffix. getTheIMToken loads
 * both from the cache and then either connects with the cached token or asks MIMInfoService for a
 * new one; setImToken stores whatever token is set. On any connection failure, connectTheRong
 * drops the cached token and, when refresh is true, requests a fresh one. The other methods log
 * out, broadcast a kicked-offline notice and read the group chat flag.
 */
package com.cydetia.view.im.util;

import android.content.Context;
import android.content.Intent;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.im.service.MIMInfoService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class ConnectRongUtils {
	private static final String TAG = ConnectRongUtils.class.getName();
	/**
	 * 客服的用户ID
	 */
	private static String customerServiceID;
	/**
	 * Static copy of the token that connectTheRong passes to RongIM.connect, so setImToken or
	 * getTheIMToken must set it before connecting.
	 */
	private static String imToken;
	private static MIMInfoService mimTokenInfoService;

	/**
	 * 设置Rong的ImToken
	 */
	public static void setImToken(String imToken) {
		ConnectRongUtils.imToken = imToken;
		DJCacheUtil.keep(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "RongIMtoken"), imToken);
	}

	public static void getTheIMToken(final Context mContext) {
		imToken = DJCacheUtil.read(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "RongIMtoken"),
				null);
		customerServiceID = DJCacheUtil.read(
				StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "RongCustomerServiceID"), null);
		Logger.E(TAG, "imToken present: " + StringUtil.isNotEmpty(imToken));

		if (StringUtil.isNotEmpty(imToken)) {
			connectTheRong(mContext, true);
		} else {
			mimTokenInfoService = ServiceFactory.getMIMInfoService(mContext);
			// When no token is cached, nothing connects here; only the service request is made.
			mimTokenInfoService.getMIMTokenInfo(null);
		}
	}

	/**
	 * 获取客服的用户ID
	 */
	public static String getCustomerServiceID() {
		// Falls back to the cache while the field is unset. A null cached value leaves the field
		// null, so the next call reads the cache again.
		if (customerServiceID == null) {
			customerServiceID = DJCacheUtil.read(
					StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "RongCustomerServiceID"), null);
		}
		return customerServiceID;
	}

	/**
	 * 设置客服的用户ID
	 */
	public static void setCustomerServiceID(String customerServiceID) {
		DJCacheUtil.keep(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "RongCustomerServiceID"),
				customerServiceID);
		ConnectRongUtils.customerServiceID = customerServiceID;
	}

	public static void connectTheRong(final Context mContext, final boolean refresh) {

		RongIM.connect(imToken, new RongIMClient.ConnectCallback() {

			/**
			 * 连接融云成功
			 */
			@Override
			public void onSuccess(String userId) {
				RongIM.getInstance().setMessageAttachedUserInfo(true);

				Logger.D("djsq", "chenggong----------------------------------");

			}

			/**
			 * 连接融云失败，清除缓存的 Token
			 */
			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Logger.D("djsq", "shibai---------------------------------- " + errorCode);
				// Clearing the cached token makes the next getTheIMToken ask the service for a new
				// token instead of retrying this one.
				DJCacheUtil.remove(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "RongIMtoken"));

				// When refresh is false, a failure only clears the cache and requests nothing.
				if (refresh)
					refreshTheIMToken(mContext);
			}

			@Override
			public void onTokenIncorrect() {
				Logger.D("djsq", "onTokenIncorrect");

				DJCacheUtil.remove(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "RongIMtoken"));
				if (refresh)
					refreshTheIMToken(mContext);
			}

		});

	}

	private static void refreshTheIMToken(final Context mContext) {
		mimTokenInfoService = ServiceFactory.getMIMInfoService(mContext);
		mimTokenInfoService.refreshMIMTokenInfo(null);
	}

	public static void disconectRong(Context mContext) {
		if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
			// 注销时登出 IM
			RongIM.getInstance().logout();
		}
		// Runs even when there was no client to log out.
		NormalUtils.killThisPackageIfRunning(mContext, NormalUtils.RONG_PACKAGENAME);
	}

	public static void kickdeBroadcast(Context mContext) {
		Intent intentRegister = new Intent();
		intentRegister.setAction("authorized");
		intentRegister.putExtra("type", "kicked_offline");
		mContext.sendBroadcast(intentRegister);
	}

	public static boolean isGroupChatEnable(Context mContext) {
		// A missing setting reads as the OFF constant, so group chat is enabled only when the
		// cached value equals the ON constant.
		return BaseConstant.MOBILE_IM_GROUPCHATENABLE_ON.intValue() == CacheAppData.readInt(mContext,
				"mobile.im.groupChatEnable", BaseConstant.MOBILE_IM_GROUPCHATENABLE_OFF);
	}

}
