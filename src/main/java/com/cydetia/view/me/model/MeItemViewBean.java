/*
 * Serializable holder that pairs an entry element of the "Me" page with its badge values: a feed
 * count, a send count and a new flag. All of these are boxed types, so unset values are null
 * rather than zero. Callers must check for null before unboxing.
 */
package com.cydetia.view.me.model;

import com.seeyon.esn.entity.mainpage.ApplyElement;

import java.io.Serializable;

/**
 * “我的”页的一项：功能入口与它的角标数。
 */
public class MeItemViewBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private ApplyElement applyElement;
	private Integer feedNum;
	private Integer sendNum;
	private Boolean isNew;

	public ApplyElement getApplyElement() {
		return applyElement;
	}

	public void setApplyElement(ApplyElement applyElement) {
		this.applyElement = applyElement;
	}

	public Integer getFeedNum() {
		return feedNum;
	}

	public void setFeedNum(Integer feedNum) {
		this.feedNum = feedNum;
	}

	public Integer getSendNum() {
		return sendNum;
	}

	public void setSendNum(Integer sendNum) {
		this.sendNum = sendNum;
	}

	public Boolean getIsNew() {
		return isNew;
	}

	public void setIsNew(Boolean isNew) {
		this.isNew = isNew;
	}
}
