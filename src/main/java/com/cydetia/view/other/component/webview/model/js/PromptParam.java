/*
 * A message plus an int type, which is 0 when not set because a primitive cannot be null.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 页面提示：msg 为 flush 时 type 98 禁止、99 允许下拉刷新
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
