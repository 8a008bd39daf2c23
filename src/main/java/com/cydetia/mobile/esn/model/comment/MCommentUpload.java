/*
 * Serializable request body for submitting a comment: the MComment plus a map of the persons
 * mentioned. Both are held by reference and returned unchanged.
 */
package com.cydetia.mobile.esn.model.comment;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 提交一条评论的请求体。
 */
public class MCommentUpload implements Serializable {
	private static final long serialVersionUID = 1L;

	private MComment mComment;
	/**
	 * Declared as the concrete HashMap<String, String>, so setAtPersons accepts only a HashMap or
	 * a subclass of it.
	 */
	private HashMap<String, String> atPersons;

	public MComment getmComment() {
		return mComment;
	}

	public void setmComment(MComment mComment) {
		this.mComment = mComment;
	}

	public HashMap<String, String> getAtPersons() {
		return atPersons;
	}

	public void setAtPersons(HashMap<String, String> atPersons) {
		this.atPersons = atPersons;
	}
}
