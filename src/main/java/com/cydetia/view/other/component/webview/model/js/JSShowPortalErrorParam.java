/*
 * Error report from a portal page: message, code and file, all as strings. There is no callbackId,
 * so nothing is answered.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 门户页面报错的参数
 */
public class JSShowPortalErrorParam {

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
