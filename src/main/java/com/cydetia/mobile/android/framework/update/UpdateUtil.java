/*
 * Holds the cached force-update flag written by UpdateManager and the version comparison it uses.
 */
package com.cydetia.mobile.android.framework.update;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.CacheAppData;

public class UpdateUtil {

    /**
     * Cache key shared with UpdateManager, which writes it after every successful check.
     */
    static final String KEY_FORCE_UPDATE = "update.force";

    /**
     * 上次版本检测是否发现了必须安装的新版本（此时服务端可能已不兼容当前版本）
     */
    public static boolean checkIsUpdate(Context context) {
        return CacheAppData.readBoolean(context, KEY_FORCE_UPDATE, false);
    }

    /**
     * 比较版本名，如 "1.10.0" 比 "1.9" 新；无法解析的部分按 0
     */
    static boolean isNewer(String version, String current) {
        String[] a = version.split("\\.");
        // A null current version counts as all zeros, so any version with a positive part is
        // newer.
        String[] b = current == null ? new String[0] : current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            // Parts are compared as numbers from left to right, with missing parts as 0. So 2.0
            // and 2.0.0 are equal and the result is false, while 1.2a is read as 1.0.
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
