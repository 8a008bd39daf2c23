/*
 * Join request carrying the group ID, group type and joinType, plus the inherited callbackId.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 申请加入圈子的参数：joinType 26 为直接加入
 */
public class JSRequestJoinParam extends JSCallbackParam {

	private String groupID;

	private String groupType;

	/**
	 * Boxed, so it is null when absent; check for null before comparing it with an int, because
	 * unboxing null throws.
	 */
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
