/*
 * Adds a push token to the server, or removes one from it.
 */
package com.cydetia.view.other.component.push.provider;

public interface PushProvider {

    /** 把推送通道给出的设备标识登记到当前用户 */
    void addPushDevice(String pushToken);

    void removePushDevice(String pushToken);
}
