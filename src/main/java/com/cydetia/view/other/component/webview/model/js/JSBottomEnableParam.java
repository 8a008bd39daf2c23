/*
 * Holds the disable flag as a string and carries no callbackId.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 设置底部导航是否可用：disable 为 1 时禁用
 */
public class JSBottomEnableParam {

	private String disable;

	public String getDisable() {
		return disable;
	}
}
