package com.cydetia.view.other.component.webview.model.js;

/**
 * 网页请求打开群组
 */
public class JSGroupParam extends JSBaseParam {

	private String groupID;

	private String groupName;

	public String getGroupID() {
		return groupID;
	}

	public String getGroupName() {
		return groupName;
	}
}
