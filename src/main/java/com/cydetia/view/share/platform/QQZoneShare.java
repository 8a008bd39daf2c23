/*
 * Shares to QQ zone through the Tencent SDK's QzoneShare, following the same pattern as QQShare.
 * init() creates a static Tencent instance once, in a field separate from QQShare's. share()
 * builds a Bundle with raw string keys: req_type, title, summary, targetUrl, and imageUrl as a
 * list. doShareToQzone makes the SDK call on a new background thread. Each callback notifies the
 * listener and then releases the SDK object.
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
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

public class QQZoneShare extends BaseShare {

	private QzoneShare mQzoneShare = null;
	/**
	 * Sent as req_type; since it is fixed at 1, the check below always adds targetUrl.
	 */
	private int shareType = 1;
	public static Tencent mTencent;

	public QQZoneShare(Context context) {
		super(context);
	}

	@Override
	public void init() {
		if (mTencent == null)
			mTencent = Tencent.createInstance(Configuration.getTencentQQKey(mContext), mContext.getApplicationContext());
		type = "QQKONGJIAN";
	}

	@Override
	public void share(ShareMessage message, IShareListener listener) {
		shareListener = listener;
		mQzoneShare = new QzoneShare(mContext, mTencent.getQQToken());
		Bundle params = new Bundle();
		params.putInt("req_type", shareType);
		params.putString("title", message.getTitle());
		params.putString("summary", message.getDescription());
		// Only a type of 6 would leave out the target URL.
		if (shareType != 6) {
			params.putString("targetUrl", message.getUrl());
		}
		// Holds exactly one entry: the message's image URL or the server fallback built from the
		// web host and the cached community id.
		ArrayList<String> imageUrls = new ArrayList<String>();// 值为url
		if (message.getImageUrl() != null) {// 如果获取不了，就默认一个。防止出错
			imageUrls.add(message.getImageUrl());
		} else {
			String communityID = DJCacheUtil.readCommunityID();
			imageUrls.add(Configuration.getWebHost(mContext) + "/file/loadCustomizationPic.img?cID=" + communityID);
		}

		params.putStringArrayList("imageUrl", imageUrls);
		doShareToQzone(params);
	}

	/**
	 * QQ空间分享
	 * 
	 * @param params
	 */
	private void doShareToQzone(final Bundle params) {
		// The cast runs on the calling thread before the worker starts, so a non-Activity context
		// fails in the caller.
		final Activity activity = (Activity) mContext;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the new thread; the listener is read from the field when the SDK calls
				// back.
				mQzoneShare.shareToQzone(activity, params, new IUiListener() {

					@Override
					public void onCancel() {
						if (null != shareListener) {
							shareListener.onCancle();
						}
						releaseResource();
					}

					@Override
					public void onError(final UiError e) {
						if (null != shareListener) {
							shareListener.onFail(e.errorMessage);
						}
						releaseResource();
					}

					@Override
					public void onComplete(final Object response) {
						if (null != shareListener) {
							shareListener.onSuccess();
						}
						releaseResource();
					}
				});
			}
		}).start();
	}

	/**
	 * 释放资源
	 */
	public void releaseResource() {
		// Public here, unlike QQShare's protected version; the null check makes repeated calls
		// harmless.
		if (mQzoneShare != null) {
			mQzoneShare.releaseResource();
			mQzoneShare = null;
		}
	}

	/**
	 * 是否安装
	 */
	@Override
	public boolean isInstalled() {
		// Scans the installed packages twice, once per name, and returns true if either name is
		// found.
		return isAvilible(mContext, "com.tencent.mobileqq") || isAvilible(mContext, "com.tencent.mqq");
	}

	/**
	 * 检测是否安装
	 */
	private boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				pName.add(pinfo.get(i).packageName);
			}
		}
		return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}
}
