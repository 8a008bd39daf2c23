/*
 * Produces identifiers: either random UUID text or a millisecond-based counter.
 */
package com.cydetia.android.base.util;

import java.util.UUID;

public class UUIDUtil {

    private static long lastLong = 0;

    /**
     * 32位无连字符的UUID
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 以当前毫秒数为基础、进程内严格递增的数字ID（调用方也把它当作时间使用）
     */
    public static synchronized String LongUUID() {
        // Takes the larger of last+1 and the clock: with last at 1000, a clock of 1000 gives 1001
        // and a clock of 1005 gives 1005.
        lastLong = Math.max(lastLong + 1, System.currentTimeMillis());
        return String.valueOf(lastLong);
    }
}
