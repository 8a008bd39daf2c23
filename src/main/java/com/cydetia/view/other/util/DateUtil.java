/*
 * Formats dates for display, either relative to a given moment (just now, minutes ago, today,
 * yesterday) or with fixed patterns. The String overload parses its input and hands off to the
 * Date overload, which returns the first rule that matches. Every helper creates a fresh
 * SimpleDateFormat per call, so no formatter instance is shared between threads.
 */
package com.cydetia.view.other.util;

import com.cydetia.android.base.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 界面上的日期显示：相对时间（刚刚、几分钟前、今天、昨天）和常用格式
 */
public class DateUtil {

    private static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";

    /**
     * 相对 now 的时间描述；time 为 "yyyy-MM-dd HH:mm:ss" 或毫秒数，为空或无法解析时返回空串
     */
    public static String getDateFot(Date now, String time) {
        if (StringUtil.isBlank(time)) {
            return "";
        }
        Date date;
        try {
            // A string that does not match the full pattern falls through and is read as epoch
            // milliseconds.
            date = new SimpleDateFormat(YMDHMS).parse(time.trim());
        } catch (ParseException e) {
            try {
                date = new Date(Long.parseLong(time.trim()));
            } catch (NumberFormatException e1) {
                return "";
            }
        }
        return getDateFot(now, date);
    }

    /**
     * 一分钟内为“刚刚”，一小时内为“N分钟前”，当天为“今天 HH:mm”，前一天为“昨天 HH:mm”，
     * 同年为“MM-dd HH:mm”，否则为“yyyy-MM-dd HH:mm”
     */
    public static String getDateFot(Date now, Date date) {
        long diff = now.getTime() - date.getTime();
        // Only non-negative differences get the relative texts; a date later than now skips to the
        // calendar checks below.
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            // Integer division floors the minutes: 90 s gives 1分钟前 and 59 min 59 s gives 59分钟前.
            return diff / (60 * 1000L) + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.setTime(now);
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        String hm = getDateFormat(date, "HH:mm");
        if (sameDay(today, day)) {
            return "今天 " + hm;
        }
        // After this step today holds the previous calendar day, so the next check matches
        // yesterday.
        today.add(Calendar.DAY_OF_MONTH, -1);
        if (sameDay(today, day)) {
            return "昨天 " + hm;
        }
        if (today.get(Calendar.YEAR) == day.get(Calendar.YEAR)) {
            return getDateFormat(date, "MM-dd HH:mm");
        }
        return getDateFormat(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * Year plus day-of-year identifies one calendar day in the default time zone used by
     * Calendar.getInstance.
     */
    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static String getDateFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String getCurrentDate(String pattern) {
        return getDateFormat(new Date(), pattern);
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String getDateYMDHMS(Date date) {
        return getDateFormat(date, YMDHMS);
    }

    /**
     * yyyy-MM-dd HH:mm:ss.SSS
     */
    public static String getDateYMDHMSS(Date date) {
        return getDateFormat(date, "yyyy-MM-dd HH:mm:ss.SSS");
    }
}
