/*
 * Pairs a person identifier with a display name; MFeedAction.personList and MFeedRange.persons
 * both hold lists of this type, so a change here affects both.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 对动态做过操作（赞、阅读）或在范围内的一个人。
 */
public class MActionPerson implements Serializable {
	private static final long serialVersionUID = 1L;

	private String personID;
	private String personName;

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}
}
