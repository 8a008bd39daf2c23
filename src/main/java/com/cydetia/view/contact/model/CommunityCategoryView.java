/*
 * Plain serializable pair with no logic; either side stays null until its setter is called, so a
 * row may carry only a left item.
 */
package com.cydetia.view.contact.model;

import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;

import java.io.Serializable;

/**
 * 社区分类列表的一行：左右两个地区分类。
 */
public class CommunityCategoryView implements Serializable {
	/**
	 * Fixed so serialized rows keep the same id while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private MCommunityLocationGrade xLeftView;
	private MCommunityLocationGrade xRightView;

	public MCommunityLocationGrade getxLeftView() {
		return xLeftView;
	}

	public void setxLeftView(MCommunityLocationGrade xLeftView) {
		this.xLeftView = xLeftView;
	}

	public MCommunityLocationGrade getxRightView() {
		return xRightView;
	}

	public void setxRightView(MCommunityLocationGrade xRightView) {
		this.xRightView = xRightView;
	}
}
