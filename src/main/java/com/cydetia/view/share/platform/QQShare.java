/*
 * Shares a link card to QQ through the Tencent SDK. init() creates the static Tencent instance
 * once and must run before share(). share() builds a new SDK share object and fills a Bundle with
 * title, summary, target URL, image URL and app name. doShareToQQ hands the Bundle to the SDK,
 * whose callback forwards cancel, completion or error to the stored listener and then releases the
 * SDK object. isInstalled() looks for either of two QQ package names among installed packages.
 */
package com.cydetia.view.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.model.ShareMessage;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.umzid.R;

import java.util.ArrayList;
import java.util.List;

public class QQShare extends BaseShare {
	private com.tencent.connect.share.QQShare mQQShare = null;

	private int shareType = com.tencent.connect.share.QQShare.SHARE_TO_QQ_TYPE_DEFAULT;

	/**
	 * Static, so it is created once and reused by later instances; QQZoneShare keeps its own
	 * separate field.
	 */
	public static Tencent mTencent;

	public QQShare(Context context) {
		super(context);
	}

	@Override
	public void init() {
		// The null check keeps the first instance across repeated init() calls; the application
		// context is passed rather than mContext, which share() treats as an Activity.
		if (mTencent == null)
			mTencent = Tencent.createInstance(Configuration.getTencentQQKey(mContext), mContext.getApplicationContext());
		type = "QQ";
	}

	@Override
	public void share(ShareMessage message, IShareListener listener) {
		shareListener = listener;
		// A fresh SDK object for each share, using the token of the shared Tencent instance.
		mQQShare = new com.tencent.connect.share.QQShare(mContext, mTencent.getQQToken());
		Bundle params = new Bundle();
		params.putInt(com.tencent.connect.share.QQShare.SHARE_TO_QQ_KEY_TYPE, com.tencent.connect.share.QQShare.SHARE_TO_QQ_TYPE_DEFAULT);

		params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_TITLE, message.getTitle());
		params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_SUMMARY, message.getDescription());
		params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_TARGET_URL, message.getUrl());
		// With no image URL, falls back to a server picture URL built from the web host and the
		// cached community id.
		if (message.getImageUrl() != null) {
			params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_IMAGE_URL, message.getImageUrl());
		} else {
			String communityID = DJCacheUtil.readCommunityID();
			params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_IMAGE_URL, Configuration.getWebHost(mContext)
			        + "/file/loadCustomizationPic.img?cID=" + communityID);
		}
		
		// This R is com.umeng.umzid.R, the same app_name resource the header strings in BaseShare
		// use.
		params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_APP_NAME, mContext.getString(R.string.app_name));

		doShareToQQ(params);
	}

	/**
	 * QQ分享
	 * 
	 * @param params
	 */
	private void doShareToQQ(Bundle params) {
		// mContext must be an Activity; any other Context throws ClassCastException here.
		final Activity activity = (Activity) mContext;
		// Every outcome notifies the listener if one is set and then releases, so mQQShare is null
		// after any result.
		mQQShare.shareToQQ(activity, params, new IUiListener() {
			@Override
			public void onCancel() {
				int shareTypeFinal = shareType;
				if (shareListener != null) {
					shareListener.onCancle();
				}
				releaseResource();
			}
			@Override
			public void onComplete(final Object response) {
				if (shareListener != null) {
					shareListener.onSuccess();
				}
				releaseResource();
			}

			@Override
			public void onError(final UiError e) {
				if (shareListener != null) {
					shareListener.onFail(e.errorMessage);
				}
				releaseResource();
			}
		});
	}

	/**
	 * 释放资源
	 */
	protected void releaseResource() {
		// The null check makes a second release harmless.
		if (mQQShare != null) {
			mQQShare.releaseResource();
			mQQShare = null;
		}
	}

	/**
	 * 是否安装
	 */
	@Override
	public boolean isInstalled() {
		// True if either package name is installed.
		return isAvilible(mContext, "com.tencent.mqq", "com.tencent.mobileqq");
	}

	/**
	 * 检测是否安装
	 */
	private boolean isAvilible(Context context, String... packageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		boolean result = false;
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				pName.add(pinfo.get(i).packageName);
			}
		}
		for (String name : packageName) {
			if (pName.contains(name)) {// 判断pName中是否有目标程序的包名，有Return True 没有则返回False
				result = true;
				break;
			}
		}
		return result;
	}
}
