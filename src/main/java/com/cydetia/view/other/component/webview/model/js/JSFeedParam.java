/*
 * Shared by the feed detail, read, praise and comment list requests: feedID plus communityID.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 动态相关操作的参数
 */
public class JSFeedParam {

	private String feedID;

	private String communityID;

	public String getFeedID() {
		return feedID;
	}

	public String getCommunityID() {
		return communityID;
	}
}
