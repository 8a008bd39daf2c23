/*
 * Carries one tagID and no callbackId, so the page gets no reply.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 打开门户栏目（预置菜单）的参数
 */
public class JSTopicParam {

	private String tagID;

	public String getTagID() {
		return tagID;
	}
}
