/*
 * Base type for requests that expect an answer; other parameter classes inherit callbackId from
 * it.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * JS 调用的参数：callbackId 为回调时带回的标识
 */
public class JSCallbackParam {

	private String callbackId;

	public String getCallbackId() {
		return callbackId;
	}
}
