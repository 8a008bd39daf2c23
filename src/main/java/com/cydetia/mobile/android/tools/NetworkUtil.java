/*
 * Reads the device's ANDROID_ID and whether the active network is connected, and whether it is
 * Wi-Fi.
 */
package com.cydetia.mobile.android.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetworkUtil {

    /**
     * 设备标识（ANDROID_ID），取不到时为 null
     */
    public static String getDeviceId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // Any failure while reading the setting gives null.
            return null;
        }
    }

    public static boolean checkNetActive(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // An active network that is not yet connected still counts as no network.
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Connected mobile data gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service both checks report no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
