package com.cydetia.view.other.component.webview.model.js;

/**
 * 网页报告的门户错误
 */
public class JSShowPortalErrorParam extends JSBaseParam {

	private String error;

	private String code;

	private String file;

	public String getError() {
		return error;
	}

	public String getCode() {
		return code;
	}

	public String getFile() {
		return file;
	}
}
