/*
 * Offers one static check for whether a connected network exists, by passing the context to
 * NetworkUtil.checkNetActive.
 */
package com.cydetia.mobile.android.tools.net;

import android.content.Context;

import com.cydetia.mobile.android.tools.NetworkUtil;

public class NetUtil {

    /**
     * 是否有已连接的网络
     */
    public static boolean checkNet(Context context) {
        return NetworkUtil.checkNetActive(context);
    }
}
