/*
 * Groups a feed's visibility type, an edit permission and the chosen people; MFeed stores one for
 * the item and one for the forwarded original.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;
import java.util.List;

/**
 * 动态的可见范围：type 0 全公司、1 指定人员、2 指定群组。
 */
public class MFeedRange implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * type is boxed, so an unset range reads null, matching none of the listed values.
	 */
	private Integer type;
	private boolean canEdit;
	private List<MActionPerson> persons;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public boolean getCanEdit() {
		return canEdit;
	}

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}

	public List<MActionPerson> getPersons() {
		return persons;
	}

	public void setPersons(List<MActionPerson> persons) {
		this.persons = persons;
	}
}
