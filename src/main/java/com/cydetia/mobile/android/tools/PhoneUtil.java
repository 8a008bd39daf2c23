/*
 * Reads device, build and app facts and converts dp to pixels.
 */
package com.cydetia.mobile.android.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class PhoneUtil {

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 1 dp at density 2.75 gives
        // 3.25, so 3.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 应用版本名（versionName），取不到时为空串
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure, such as the package not being found, gives an empty string.
            return "";
        }
    }

    /**
     * 同 getAppVersion：当前安装的应用版本名
     */
    public static String getCurrentVersion(Context context) {
        return getAppVersion(context);
    }

    /**
     * 系统版本，如 "9"
     */
    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getRuntimeAbi() {
        // The first entry is the device's preferred ABI; an empty list gives "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /**
     * 屏幕尺寸类别为 large 及以上视为平板
     */
    public static boolean isPad(Activity activity) {
        // The mask isolates the size bits, so large and xlarge screens both count as a tablet.
        return (activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 当前可用内存（MB）
     */
    public static long getCurrentMenmoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Integer division rounds down to whole MB: 1,572,864,000 bytes gives 1500.
        return info.availMem / (1024 * 1024);
    }
}
