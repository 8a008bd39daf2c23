package com.cydetia.view.app.util;

/**
 * 只有成功或失败两种结果的回调
 */
public abstract class SimpleCallback {

	public abstract void onSuccess();

	public abstract void onFail(String errorMsg);
}
