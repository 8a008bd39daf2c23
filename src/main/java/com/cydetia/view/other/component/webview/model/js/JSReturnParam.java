/*
 * Immutable reply that can only be created through success or fail, which differ only in the
 * status flag; callbackId, status and data are serialised by JSONUtil into one script URL.
 */
package com.cydetia.view.other.component.webview.model.js;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 回调给页面的结果：toString 为交给 WebView 执行的 javascript:da.callback(...) 调用，
 * 页面脚本（assets/js/jdajiaAndroid.js）按 callbackId 找到等待的回调
 */
public class JSReturnParam {

	private final String callbackId;
	private final boolean success;
	private final Object data;

	/**
	 * Private, so every instance comes from success or fail.
	 */
	private JSReturnParam(String callbackId, boolean success, Object data) {
		this.callbackId = callbackId;
		this.success = success;
		this.data = data;
	}

	public static JSReturnParam success(String callbackId, Object data) {
		return new JSReturnParam(callbackId, true, data);
	}

	public static JSReturnParam fail(String callbackId, Object data) {
		return new JSReturnParam(callbackId, false, data);
	}

	/** 没有 callbackId 时页面没有等待的回调 */
	public boolean isEmpty() {
		return StringUtil.isEmpty(callbackId);
	}

	@Override
	public String toString() {
		// HashMap gives no key order, so the page must read status and data by name. A null data
		// is still put under its key.
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("status", success ? "success" : "fail");
		result.put("data", data);
		return "javascript:da.callback(" + JSONUtil.toJSON(callbackId) + "," + JSONUtil.toJSON(result) + ")";
	}
}
