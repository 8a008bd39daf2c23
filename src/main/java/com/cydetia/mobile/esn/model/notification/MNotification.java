/*
 * Holds one notice with its type codes, owner, time, text, link and the full MFeed and MComment
 * objects it refers to. Because feed and comment are whole objects, serializing a notice also
 * serializes their entire object graphs, which must be serializable.
 */
package com.cydetia.mobile.esn.model.notification;

import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;

import java.io.Serializable;

/**
 * 一条通知：类型、子类型、内容及关联的动态或评论。
 */
public class MNotification implements Serializable {
	private static final long serialVersionUID = 1L;

	private String notificationID;
	/**
	 * Both type codes are boxed Integers that this class never checks; either can be null, and
	 * unboxing a null one throws NullPointerException.
	 */
	private Integer notificationType;
	private Integer subNotificationType;
	private String communityID;
	private String personID;
	private String notificationTime;
	private String notificationContent;
	/**
	 * href is kept as an opaque string; nothing here parses or validates it.
	 */
	private String href;
	/**
	 * feed and comment are independent fields, so either, both or neither may be set.
	 */
	private MFeed feed;
	private MComment comment;

	public String getNotificationID() {
		return notificationID;
	}

	public void setNotificationID(String notificationID) {
		this.notificationID = notificationID;
	}

	public Integer getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(Integer notificationType) {
		this.notificationType = notificationType;
	}

	public Integer getSubNotificationType() {
		return subNotificationType;
	}

	public void setSubNotificationType(Integer subNotificationType) {
		this.subNotificationType = subNotificationType;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getNotificationTime() {
		return notificationTime;
	}

	public void setNotificationTime(String notificationTime) {
		this.notificationTime = notificationTime;
	}

	public String getNotificationContent() {
		return notificationContent;
	}

	public void setNotificationContent(String notificationContent) {
		this.notificationContent = notificationContent;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public MFeed getFeed() {
		return feed;
	}

	public void setFeed(MFeed feed) {
		this.feed = feed;
	}

	public MComment getComment() {
		return comment;
	}

	public void setComment(MComment comment) {
		this.comment = comment;
	}
}
