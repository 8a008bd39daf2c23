/*
 * Identifies a group by ID and display name, and adds the inherited callbackId for answering the
 * page.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 打开圈子的参数
 */
public class JSGroupParam extends JSCallbackParam {

	private String groupID;

	private String groupName;

	public String getGroupID() {
		return groupID;
	}

	public String getGroupName() {
		return groupName;
	}
}
