/*
 * The asynchronous form of PushProvider: each call reports back through its handler and carries no
 * result data.
 */
package com.cydetia.view.other.component.push.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

public interface PushService {

    void addPushDevice(String pushToken, DataCallbackHandler<Void, Void, Void> handler);

    void removePushDevice(String pushToken, DataCallbackHandler<Void, Void, Void> handler);
}
