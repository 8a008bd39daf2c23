/*
 * Callback forms of the notification requests. Each method takes the same arguments as its
 * NotificationHttpProvider counterpart and delivers the result through a DataCallbackHandler typed
 * to that provider's return value. The paged lists take isHistory, page and count.
 */
package com.cydetia.view.main.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;

public interface NotificationHttpService {

    void getAllNotifications(String communityID, DataCallbackHandler<Void, Void, MNotificationAll> dataCallbackHandler);

    void getOperationNotifications(Integer isHistory, String communityID, Integer page, Integer count, DataCallbackHandler<Void, Void, MPageObject<MInviteNotification>> dataCallbackHandler);

    void getAtMeNotifications(Integer isHistory, String communityID, Integer page, Integer count, DataCallbackHandler<Void, Void, MPageObject<MNotification>> dataCallbackHandler);

    void getSystemNotifications(Integer isHistory, String communityID, Integer page, Integer count, DataCallbackHandler<Void, Void, MPageObject<MNotification>> dataCallbackHandler);

    /**
     * The handler is typed Void for its result, matching the provider method that returns nothing.
     */
    void handleInviteNotification(String inviteNotificationID, String result, Integer type, String communityID, DataCallbackHandler<Void, Void, Void> dataCallbackHandler);
}
