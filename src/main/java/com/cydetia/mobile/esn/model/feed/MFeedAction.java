/*
 * MFeed keeps one instance per action kind, in its praise and read fields.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;
import java.util.List;

/**
 * 动态上的一种操作（赞、阅读）：次数、当前用户是否做过、做过的人。
 */
public class MFeedAction implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * count is stored apart from personList, so the two can disagree; nothing here derives one
	 * from the other, and count is null until set.
	 */
	private Integer count;
	private boolean operated;
	private List<MActionPerson> personList;

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public boolean isOperated() {
		return operated;
	}

	public void setOperated(boolean operated) {
		this.operated = operated;
	}

	public List<MActionPerson> getPersonList() {
		return personList;
	}

	public void setPersonList(List<MActionPerson> personList) {
		this.personList = personList;
	}
}
