/*
 * Holds one invitation or request notice: who sent it, which community and group it concerns, its
 * text, its time and how it was handled. Every field is null until set and no method links them,
 * so isDeal and dealResult can disagree.
 */
package com.cydetia.mobile.esn.model.notification;

import java.io.Serializable;

/**
 * 邀请或申请类通知，isDeal 1 表示已处理。
 */
public class MInviteNotification implements Serializable {
	private static final long serialVersionUID = 1L;

	private String inviteNotificationID;
	/**
	 * inviteType is a boxed Integer whose values are not checked here; comparing it to an int
	 * literal unboxes it, which throws NullPointerException when unset.
	 */
	private Integer inviteType;
	private String communityID;
	private String invitePersonID;
	private String invitePersonName;
	private String groupID;
	private String groupName;
	private String inviteContent;
	/**
	 * notificationTime is text, never parsed here, so sorting or comparing times is left to the
	 * caller.
	 */
	private String notificationTime;
	/**
	 * isDeal is boxed, so an unset notice reads null rather than any handled or unhandled value;
	 * test it with a null-safe comparison.
	 */
	private Integer isDeal;
	private String dealResult;

	public String getInviteNotificationID() {
		return inviteNotificationID;
	}

	public void setInviteNotificationID(String inviteNotificationID) {
		this.inviteNotificationID = inviteNotificationID;
	}

	public Integer getInviteType() {
		return inviteType;
	}

	public void setInviteType(Integer inviteType) {
		this.inviteType = inviteType;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getInvitePersonID() {
		return invitePersonID;
	}

	public void setInvitePersonID(String invitePersonID) {
		this.invitePersonID = invitePersonID;
	}

	public String getInvitePersonName() {
		return invitePersonName;
	}

	public void setInvitePersonName(String invitePersonName) {
		this.invitePersonName = invitePersonName;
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

	public String getInviteContent() {
		return inviteContent;
	}

	public void setInviteContent(String inviteContent) {
		this.inviteContent = inviteContent;
	}

	public String getNotificationTime() {
		return notificationTime;
	}

	public void setNotificationTime(String notificationTime) {
		this.notificationTime = notificationTime;
	}

	public Integer getIsDeal() {
		return isDeal;
	}

	public void setIsDeal(Integer isDeal) {
		this.isDeal = isDeal;
	}

	public String getDealResult() {
		return dealResult;
	}

	public void setDealResult(String dealResult) {
		this.dealResult = dealResult;
	}
}
