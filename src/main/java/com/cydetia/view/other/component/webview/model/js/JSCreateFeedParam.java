package com.cydetia.view.other.component.webview.model.js;

/**
 * 网页请求在某个标签下发布动态
 */
public class JSCreateFeedParam extends JSBaseParam {

	private String tagID;

	public String getTagID() {
		return tagID;
	}
}
