/*
 * Carries a single tagID and no callbackId with which to reply.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 在栏目下发动态的参数
 */
public class JSCreateFeedParam {

	private String tagID;

	public String getTagID() {
		return tagID;
	}
}
