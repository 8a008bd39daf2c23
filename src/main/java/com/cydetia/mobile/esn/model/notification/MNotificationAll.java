/*
 * Keeps MNotification and MInviteNotification items in two separate lists, each set and read on
 * its own.
 */
package com.cydetia.mobile.esn.model.notification;

import java.io.Serializable;
import java.util.List;

/**
 * 一次取回的全部通知：普通通知与邀请通知。
 */
public class MNotificationAll implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Either list stays null until its setter runs, so readers check for null before iterating;
	 * the getters return the stored lists, not copies.
	 */
	private List<MNotification> notifications;
	private List<MInviteNotification> inviteNotifications;

	public List<MNotification> getNotifications() {
		return notifications;
	}

	public void setNotifications(List<MNotification> notifications) {
		this.notifications = notifications;
	}

	public List<MInviteNotification> getInviteNotifications() {
		return inviteNotifications;
	}

	public void setInviteNotifications(List<MInviteNotification> inviteNotifications) {
		this.inviteNotifications = inviteNotifications;
	}
}
