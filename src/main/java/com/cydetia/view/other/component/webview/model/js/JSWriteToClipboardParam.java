package com.cydetia.view.other.component.webview.model.js;

/**
 * 网页请求写入剪切板，action 为 "1" 时随后打开微信
 */
public class JSWriteToClipboardParam extends JSBaseParam {

	private String text;

	private String action;

	public String getText() {
		return text;
	}

	public String getAction() {
		return action;
	}
}
