/*
 * Blocking calls behind the notification screens. They fetch a combined summary, three paged lists
 * (at-me, operation invites, system) selected by isHistory, page and count, and send a result for
 * one invite notification. Every failure surfaces as AppException.
 */
package com.cydetia.view.main.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;

public interface NotificationHttpProvider {

    MNotificationAll getAllNotifications(String aCommunityID) throws AppException;

    /**
     * The paging parameters are boxed Integer values, so callers can pass null.
     */
    MPageObject<MNotification> getAtMeNotifications(Integer isHistory, String aCommunityID, Integer page, Integer count) throws AppException;

    MPageObject<MInviteNotification> getOperationNotifications(Integer isHistory, String aCommunityID, Integer page, Integer count) throws AppException;

    MPageObject<MNotification> getSystemNotifications(Integer isHistory, String aCommunityID, Integer page, Integer count) throws AppException;

    void handleInviteNotification(String inviteNotificationID, String result, Integer type, String aCommunityID) throws AppException;
}
