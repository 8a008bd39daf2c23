package com.cydetia.view.share;

/**
 * 分享结果回调
 */
public interface IShareListener {

	/** 分享成功并提示 */
	void onSuccess();

	/** 分享成功，flag 为是否提示成功 */
	void onSuccess(boolean flag);

	void onFail(String errorMessage);

	void onCancle();
}
