/*
 * Carries only the noLoginVc flag, as a string, plus the inherited callbackId.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 请求登录的参数：noLoginVc 为 1 时不打开登录页
 */
public class JSNeedLoginParam extends JSCallbackParam {

	private String noLoginVc;

	public String getNoLoginVc() {
		return noLoginVc;
	}
}
