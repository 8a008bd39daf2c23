package com.cydetia.view.other.component.webview.model.js;

/**
 * 网页请求加入群组
 */
public class JSRequestJoinParam extends JSBaseParam {

	private String groupID;

	private String groupType;

	private Integer joinType;

	public String getGroupID() {
		return groupID;
	}

	public String getGroupType() {
		return groupType;
	}

	public Integer getJoinType() {
		return joinType;
	}
}
