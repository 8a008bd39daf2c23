/*
 * Bundles an MComment with three string-to-string maps, for mentioned persons, persons and groups,
 * plus a range type. Nothing is filled in by default: the maps stay null until set, and rangeType
 * is a boxed Integer, so an unset range reads null rather than 0.
 */
package com.cydetia.view.feed.model;

import com.cydetia.mobile.esn.model.comment.MComment;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 提交一条带范围的评论的请求体。
 */
public class MyMCommentUpload implements Serializable {
	private static final long serialVersionUID = 1L;

	private MComment comment;
	private HashMap<String, String> atPersons;
	private HashMap<String, String> persons;
	private HashMap<String, String> groups;
	private Integer rangeType;

	public MComment getComment() {
		return comment;
	}

	public void setComment(MComment comment) {
		this.comment = comment;
	}

	public HashMap<String, String> getAtPersons() {
		return atPersons;
	}

	public void setAtPersons(HashMap<String, String> atPersons) {
		this.atPersons = atPersons;
	}

	public HashMap<String, String> getPersons() {
		return persons;
	}

	public void setPersons(HashMap<String, String> persons) {
		this.persons = persons;
	}

	public HashMap<String, String> getGroups() {
		return groups;
	}

	public void setGroups(HashMap<String, String> groups) {
		this.groups = groups;
	}

	public Integer getRangeType() {
		return rangeType;
	}

	public void setRangeType(Integer rangeType) {
		this.rangeType = rangeType;
	}
}
