package com.cydetia.view.other.component.webview.model.js;

/**
 * 网页请求门户列表
 */
public class JSShowPortalListParam extends JSPageParam {

	private String tagID;

	public String getTagID() {
		return tagID;
	}
}
