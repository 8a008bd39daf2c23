/*
 * Adds userID and communityID to every MBadgePerson field, so one cached badge row also records a
 * user and a community beside the inherited personID.
 */
package com.cydetia.view.app.model;

import com.cydetia.mobile.esn.model.personInfo.MBadgePerson;

/**
 * 本地缓存的人员徽章（表 cydetia_badge_person）。
 */
public class BadgePerson extends MBadgePerson {
	private static final long serialVersionUID = 1L;

	private String userID;
	private String communityID;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}
}
