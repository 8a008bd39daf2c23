package com.cydetia.view.other.component.webview.model.js;

/**
 * 网页点击门户标签
 */
public class JSTopicParam extends JSBaseParam {

	private String tagID;

	public String getTagID() {
		return tagID;
	}
}
