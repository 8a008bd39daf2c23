// Stand-in for RongCloud IMKit 2.x io.rong.imkit.RongIMClientWrapper: the kit's entry to the
// client's receive listener.
package io.rong.imkit;

import io.rong.imlib.RongIMClient;

public class RongIMClientWrapper {
    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }
}
