/*
 * Converts between epoch times and display strings using SimpleDateFormat patterns in the device's
 * default time zone. It also keeps a last-request time in DJCacheUtil so callers can throttle
 * network refreshes. Each method creates its own formatter per call, so no formatter is shared.
 */
package com.cydetia.view.other.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

	/**
	 * @param timeStamp 时间戳 秒
	 */
	public static String converTime(long timeStamp) {

		long curTime = System.currentTimeMillis() / 1000;

		long betewwn = curTime - timeStamp;

		// Uses strict greater-than, so exactly 86400 seconds falls to hours: 86400 / 3600 gives
		// "24小时前", while 90000 gives 90000 / 86400 = 1, "1天前". A future timestamp gives a negative
		// difference and "刚刚".
		if (betewwn > 24 * 3600) {
			return betewwn / (24 * 3600) + "天前";
		} else if (betewwn > 3600) {
			return betewwn / 3600 + "小时前";
		} else if (betewwn > 60) {
			return betewwn / 60 + "分钟前";
		} else {
			return "刚刚";
		}
	}

	/**
	 * 将时间戳转换为时间
	 */
	public static String getStandardTime(long s) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");

		// The input is in seconds; multiplying by 1000L in long arithmetic gives the milliseconds
		// Date expects.
		long lt = s * 1000L;
		Date date = new Date(lt);

		return sdf.format(date);

	}

	/**
	 * 获取当前时间
	 */

	public static String getNowTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

		Date date = new Date();

		return sdf.format(date);

	}

	/**
	 * 将时间转换为时间戳
	 */
	public static String String2TimeStamp(String s) {

		Timestamp ts = new Timestamp(System.currentTimeMillis());
		String tsStr = "";
		try {
			// Timestamp.valueOf accepts only the yyyy-[m]m-[d]d hh:mm:ss[.f...] layout and throws
			// otherwise, which leads to the null return. Valid input comes back in toString form,
			// with a fractional-seconds part appended.
			tsStr = Timestamp.valueOf(s).toString();

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return tsStr;
	}

	/**
	 * 获取时间
	 */
	public static String getTime() {
		return getTime(System.currentTimeMillis());
	}
	
	/**
	 * 获取时间
	 */
	public static String getTime(Long msTime) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(msTime);
		return simpleDateFormat.format(date);
	}
	
	/**
	 * 时间转化为毫秒
	 */
	public static Long getTime(String time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long l = 0L;
		try {
			// On a parse failure the trace is printed and 0 is returned, so a caller cannot tell
			// failure from the epoch itself.
			l = simpleDateFormat.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return l;
	}
	
	
	/**
	 * 保留最后请求时间
	 * @param context
	 * @param timeKey
	 */
	public static void saveLastReqTime(Context context, String timeKey) {
		DJCacheUtil.keep(timeKey, String.valueOf(System.currentTimeMillis()));
	}
	
	/**
	 * 是否需要网络请求 默认true
	 * 
	 * @param key
	 * @param timeInterval
	 */
	public static boolean useNetRequest(String key, long timeInterval) {
		return useNetRequest( key, timeInterval, true);
	}

	/**
	 * 是否需要网络请求
	 * 
	 * @param key
	 * @param timeInterval
	 */
	public static boolean useNetRequest(String key, long timeInterval,
			boolean defaultRet) {
		if(StringUtil.isEmpty(key)) {
			return defaultRet;
		}
		// key is parsed as a yyyy-MM-dd HH:mm:ss string; if parsing fails the last time is 0, and
		// the elapsed value becomes the whole current epoch in milliseconds.
		long lastLoadTime = getTime(key);
		return (System.currentTimeMillis() - lastLoadTime) > timeInterval;
	}

	
	/**
	 * 转换时间：以秒为单位的时间转换为00:00形式
	 * 
	 * @param length
	 */
	public static String convertTime(int length) {
		// 125 seconds gives 2 minutes and 5 seconds, "02:05"; minutes are not capped, so 6000
		// gives "100:00".
		int miu = length / 60;
		int sec = length % 60;
		return String.format("%02d:%02d", miu, sec);
	}
}
