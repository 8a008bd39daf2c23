/*
 * Abstract base for the share channels: it holds the Context, a string type tag, the listener, and
 * lazily built header texts that subclasses put in front of shared text. Each subclass sets its
 * tag in init() and implements share(). For QQ, QQ zone and Weibo, init() creates objects that
 * share() uses, so init() has to run before share(). isInstalled() defaults to true and only the
 * QQ classes narrow it.
 */
package com.cydetia.view.share;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.share.model.ShareMessage;

public abstract class BaseShare {
	/**
	 * 类型
	 */
	protected String type;

	protected Context mContext;
	private String headString = null;
	private String headStringSimple = null;

	public IShareListener shareListener;

	public BaseShare(Context context) {
		this.mContext = context;
	}

	/**
	 * 默认图片路径
	 */
	public String getDefaultImagePath() {
		Uri uri = Uri.parse("android.resource://"
				+ mContext.getResources().getResourcePackageName(R.drawable.app_logo) + "/"
				+ mContext.getResources().getResourceTypeName(R.drawable.app_logo) + "/"
				+ mContext.getResources().getResourceEntryName(R.drawable.app_logo));
		Log.v("默认图片路径", uri.getPath());
		return uri.toString();
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * 分享头信息
	 */
	public String getHeadString(){
		// Cached per instance, but isBlank also treats an empty result as unset, so an empty
		// string would be rebuilt on each call.
		if(StringUtil.isBlank(headString)){
			// Wraps "share from" + app name + end text in full-width ＃ marks; SinaWeiBoShare puts
			// this in front of the post text.
			headString = "＃"+mContext.getResources().getString(R.string.share_from) + mContext.getResources().getString(com.umeng.umzid.R.string.app_name) + mContext.getResources().getString(R.string.share_from_end)+"＃";
		}
		return headString;
	}
	
	/**
	 * 分享头信息(短)
	 */
	public String getHeadStringSimple(){
		if(StringUtil.isBlank(headStringSimple)){
			// Same text without the ＃ marks, ending in a colon; EmailShare puts it at the start of
			// the mail body.
			headStringSimple = mContext.getResources().getString(R.string.share_from) + mContext.getResources().getString(com.umeng.umzid.R.string.app_name) + mContext.getResources().getString(R.string.share_from_end)+":";
		}
		return headStringSimple;
	}

	/**
	 * No-op by default; subclasses set type here and create their SDK objects.
	 */
	public void init() {
	}

	public abstract void share(ShareMessage message, IShareListener listener);

	public boolean isInstalled() {
		return true;
	}
}
