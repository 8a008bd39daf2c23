package com.cydetia.view.other.component.webview.model.js;

/**
 * 网页调用本地方法时传入的参数（JSON）的公共部分：回调ID，以及本地取得后回给网页的数据
 */
public class JSBaseParam {

	private String callbackId;

	private Object data;

	public String getCallbackId() {
		return callbackId;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
