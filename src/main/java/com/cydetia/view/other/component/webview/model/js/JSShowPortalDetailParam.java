package com.cydetia.view.other.component.webview.model.js;

import java.util.Map;

/**
 * 网页请求打开门户详情：标签和详情参数
 */
public class JSShowPortalDetailParam extends JSBaseParam {

	private String tagID;

	private Map<String, String> object;

	public String getTagID() {
		return tagID;
	}

	public Map<String, String> getObject() {
		return object;
	}
}
