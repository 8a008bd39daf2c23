package com.cydetia.view.other.component.webview.model.js;

/**
 * 网页的提示：msg 为 "flush" 时 type 98 不可下拉刷新、99 可刷新
 */
public class PromptParam {

	private String msg;

	private int type;

	public String getMsg() {
		return msg;
	}

	public int getType() {
		return type;
	}
}
