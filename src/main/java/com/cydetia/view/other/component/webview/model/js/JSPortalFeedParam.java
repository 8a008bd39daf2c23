package com.cydetia.view.other.component.webview.model.js;

/**
 * 网页请求门户标签下的动态
 */
public class JSPortalFeedParam extends JSPageParam {

	private String tagID;

	private String tagName;

	public String getTagID() {
		return tagID;
	}

	public String getTagName() {
		return tagName;
	}
}
