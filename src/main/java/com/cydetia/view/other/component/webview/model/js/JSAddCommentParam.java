/*
 * Read-only view of a comment request: feedID, an optional commentID, and the inherited callbackId
 * for the reply.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 评论动态（commentID 非空时回复该评论）的参数
 */
public class JSAddCommentParam extends JSCallbackParam {

	private String feedID;

	private String commentID;

	public String getFeedID() {
		return feedID;
	}

	public String getCommentID() {
		return commentID;
	}
}
