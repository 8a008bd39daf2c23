/*
 * Serializable record of one stored notification: its user, community, feed and ids, with the raw
 * payload kept as JSON text.
 */
package com.cydetia.view.main.model;

import java.io.Serializable;

/**
 * 本地保存的通知（表 cydetia_notification）：notificationType 0 通知、1 邀请。
 */
public class NotificationBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String userID;
	public String communityID;
	public String feedid;
	public String notificationID;
	public int notificationType;
	/**
	 * The payload stays unparsed; getNotificationJson returns it as stored.
	 */
	public String notificationJson;
	public String notificationTime;
	public int noticeType;

	public String getNotificationJson() {
		return notificationJson;
	}
}
