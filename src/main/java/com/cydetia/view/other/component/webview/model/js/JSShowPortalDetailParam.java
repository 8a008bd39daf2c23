/*
 * Detail request made of a tag ID and a string-to-string map of detail fields; either one is null
 * when not supplied.
 */
package com.cydetia.view.other.component.webview.model.js;

import java.util.Map;

/**
 * 打开门户详情：tagID 为栏目，object 为详情页参数
 */
public class JSShowPortalDetailParam {

	private String tagID;

	private Map<String, String> object;

	public String getTagID() {
		return tagID;
	}

	public Map<String, String> getObject() {
		return object;
	}
}
