/*
 * Clipboard request: the text to copy, an action code as a string, and the inherited callbackId
 * for the result.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 写入剪贴板：action 为 1 时复制后打开微信
 */
public class JSWriteToClipboardParam extends JSCallbackParam {

	private String text;

	private String action;

	public String getText() {
		return text;
	}

	public String getAction() {
		return action;
	}
}
