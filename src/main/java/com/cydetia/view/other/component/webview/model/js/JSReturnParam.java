package com.cydetia.view.other.component.webview.model.js;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地处理完网页调用后回给网页的结果；toString 为交给网页执行的回调脚本
 */
public class JSReturnParam {

	private final String callbackId;

	private final boolean success;

	private final Object data;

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

	/** 网页没有给回调ID时无需回调 */
	public boolean isEmpty() {
		return StringUtil.isBlank(callbackId);
	}

	@Override
	public String toString() {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("callbackId", callbackId);
		result.put("success", success);
		result.put("data", data);
		return "javascript:da.callback(" + JSONUtil.toJSON(result) + ")";
	}
}
