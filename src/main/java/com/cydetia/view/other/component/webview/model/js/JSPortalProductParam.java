package com.cydetia.view.other.component.webview.model.js;

/**
 * 网页请求门户产品
 */
public class JSPortalProductParam extends JSPageParam {

	private String tagID;

	public String getTagID() {
		return tagID;
	}
}
