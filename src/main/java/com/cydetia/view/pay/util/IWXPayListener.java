/*
 * Implementations receive success, cancellation through onCancle, or failure with a message text.
 */
package com.cydetia.view.pay.util;

/**
 * 微信支付结果监听（WXPayEntryActivity 按微信的回复调用）
 */
public interface IWXPayListener {

	void onSuccess();

	void onCancle();

	void onFail(String msg);
}
