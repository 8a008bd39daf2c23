/*
 * Callbacks for one share attempt; WXShare calls onFail itself when the send is refused.
 */
package com.cydetia.view.share;

/**
 * 分享结果回调
 */
public interface IShareListener {

	/** 分享成功并提示 */
	void onSuccess();

	/**
	 * 分享成功
	 * 
	 * @param showToast 是否提示分享成功
	 */
	void onSuccess(boolean showToast);

	void onFail(String errorMessage);

	void onCancle();
}
