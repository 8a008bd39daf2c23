/*
 * Two-outcome result callback: success with no value, or failure with a message.
 */
package com.cydetia.view.app.util;

/**
 * 操作结果回调
 */
public abstract class SimpleCallback {

	public abstract void onSuccess();

	public abstract void onFail(String errorMsg);
}
