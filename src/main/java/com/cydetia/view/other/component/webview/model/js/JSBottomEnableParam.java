package com.cydetia.view.other.component.webview.model.js;

/**
 * 网页要求禁用（"1"）或恢复底部标签栏
 */
public class JSBottomEnableParam extends JSBaseParam {

	private String disable;

	public String getDisable() {
		return disable;
	}
}
