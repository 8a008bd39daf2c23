package com.cydetia.view.other.component.webview.model.js;

/**
 * 网页请求打开动态详情
 */
public class JSFeedParam extends JSBaseParam {

	private String feedID;

	private String communityID;

	public String getFeedID() {
		return feedID;
	}

	public String getCommunityID() {
		return communityID;
	}
}
