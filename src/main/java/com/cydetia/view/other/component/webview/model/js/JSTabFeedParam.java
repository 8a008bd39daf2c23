package com.cydetia.view.other.component.webview.model.js;

/**
 * 网页请求标签下的动态（maxTime 之前）
 */
public class JSTabFeedParam extends JSPageParam {

	private String tagID;

	private String tagName;

	private String maxTime;

	public String getTagID() {
		return tagID;
	}

	public String getTagName() {
		return tagName;
	}

	public String getMaxTime() {
		return maxTime;
	}
}
