/*
 * Converts strings and objects to int, long or double, returning a default (0 unless one is given)
 * instead of throwing. Null input is absorbed too, because trim on null throws inside the try.
 */
package com.cydetia.view.other.util;

/**
 * 数字解析工具: 无法解析时返回默认值
 */
public class NumberParser {

	public static int parseString(String value) {
		return parseString(value, 0);
	}

	/**
	 * 也接受带小数的写法（如 Gson 把 Map 中的数字读成 Double 后 toString 得到的 "12.0"），取整数部分
	 */
	public static int parseString(String value, int defaultValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			// Fallback path: "12.0" or "12.7" parse as doubles and truncate to 12, while values
			// beyond int range saturate to Integer.MAX_VALUE or MIN_VALUE in the cast.
			return (int) parseDoubleString(value, defaultValue);
		}
	}

	public static int parseInteger(Object value) {
		return parseInteger(value, 0);
	}

	public static int parseInteger(Object value, int defaultValue) {
		if (value instanceof Number) {
			// Boxed numbers convert through intValue directly, so a Double 12.7 becomes 12 without
			// any string parsing.
			return ((Number) value).intValue();
		}
		return value == null ? defaultValue : parseString(value.toString(), defaultValue);
	}

	public static double parseDouble(Object value) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		return parseDoubleString(value == null ? null : value.toString(), 0d);
	}

	public static double parseDoubleString(String value, double defaultValue) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static long parserLongString(String value) {
		return parserLongString(value, 0L);
	}

	public static long parserLongString(String value, long defaultValue) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
