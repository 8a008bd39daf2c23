/*
 * Holds one group tagged with cID and uID, with its name, logo, content, publisher name and unread
 * state, all stored as given with no checks.
 */
package com.cydetia.view.app.model;

import java.io.Serializable;

/**
 * 门户圈子及其未读状态（表 cydetia_portal_group）。
 */
public class MPortalGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	private String cID;
	private String uID;
	private String groupID;
	private String groupName;
	private String groupLogo;
	private String content;
	private String publishPersonName;
	/**
	 * Boxed, so a group with no count stored reads null rather than 0; check before summing.
	 */
	private Integer unreadCount;
	/**
	 * Kept as a String and never parsed here, so ordering by this time only works if every value
	 * uses the same sortable format.
	 */
	private String unreadUpdateTime;

	/**
	 * cID and uID accessors keep the lowercase prefix letter, as getcID and setuID.
	 */
	public String getcID() {
		return cID;
	}

	public void setcID(String cID) {
		this.cID = cID;
	}

	public String getuID() {
		return uID;
	}

	public void setuID(String uID) {
		this.uID = uID;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupLogo() {
		return groupLogo;
	}

	public void setGroupLogo(String groupLogo) {
		this.groupLogo = groupLogo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPublishPersonName() {
		return publishPersonName;
	}

	public void setPublishPersonName(String publishPersonName) {
		this.publishPersonName = publishPersonName;
	}

	public Integer getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(Integer unreadCount) {
		this.unreadCount = unreadCount;
	}

	public String getUnreadUpdateTime() {
		return unreadUpdateTime;
	}

	public void setUnreadUpdateTime(String unreadUpdateTime) {
		this.unreadUpdateTime = unreadUpdateTime;
	}
}
