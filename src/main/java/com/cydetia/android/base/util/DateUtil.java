/*
 * Formats dates with SimpleDateFormat in the default locale and time zone, and supplies the
 * current time as a Date or a Timestamp.
 */
package com.cydetia.android.base.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    private static final String TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String format(Date date, String pattern) {
        // A new formatter on every call, because SimpleDateFormat instances are not thread-safe.
        // Timestamp nanoseconds are dropped.
        return new SimpleDateFormat(pattern).format(date);
    }

    public static Date currentDate() {
        return new Date();
    }

    public static Timestamp currentTimestamp() {
        return new Timestamp(System.currentTimeMillis());
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String timeStampToString(Timestamp timestamp) {
        return format(timestamp, TIMESTAMP_PATTERN);
    }

    public static String currentTimestampToString() {
        return timeStampToString(currentTimestamp());
    }
}
