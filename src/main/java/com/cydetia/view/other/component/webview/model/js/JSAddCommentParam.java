package com.cydetia.view.other.component.webview.model.js;

/**
 * 网页请求评论动态
 */
public class JSAddCommentParam extends JSBaseParam {

	private String feedID;

	private String commentID;

	public String getFeedID() {
		return feedID;
	}

	public String getCommentID() {
		return commentID;
	}
}
