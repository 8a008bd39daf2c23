/*
 * Gates every android.util.Log call on a configured minimum level, read again on each call so a
 * change applies at once.
 */
package com.cydetia.mobile.android.tools.log;

import android.util.Log;

import com.cydetia.mobile.android.base.BaseConfiguration;

/**
 * 调试日志（msg 按 String.valueOf 输出）：app.debug.level 为 D、I、W、E 之一时输出该级别及以上，其他值不输出。
 */
public class Logger {

    private static final String LEVELS = "DIWE";

    private static boolean enabled(char level) {
        String configured = BaseConfiguration.getDebugLevel();
        // Position in LEVELS sets the rank: "W" gives 2, so D (0) and I (1) are dropped while W
        // and E pass; lowercase, longer or unknown values give -1 and silence everything.
        int min = configured == null || configured.length() != 1 ? -1 : LEVELS.indexOf(configured.charAt(0));
        return min != -1 && LEVELS.indexOf(level) >= min;
    }

    public static void D(String tag, Object msg) {
        if (enabled('D')) Log.d(tag, String.valueOf(msg));
    }

    public static void I(String tag, Object msg) {
        if (enabled('I')) Log.i(tag, String.valueOf(msg));
    }

    public static void W(String tag, Object msg) {
        if (enabled('W')) Log.w(tag, String.valueOf(msg));
    }

    public static void E(String tag, Object msg) {
        if (enabled('E')) Log.e(tag, String.valueOf(msg));
    }

    public static void E(String tag, Throwable e) {
        // A null exception message logs as "null" and the stack trace is still written.
        if (enabled('E')) Log.e(tag, String.valueOf(e.getMessage()), e);
    }

    public static void E(String tag, String msg, Throwable e) {
        if (enabled('E')) Log.e(tag, String.valueOf(msg), e);
    }
}
