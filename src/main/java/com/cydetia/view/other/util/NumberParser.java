package com.cydetia.view.other.util;

/**
 * 数字解析：空值或格式不对时返回默认值
 */
public class NumberParser {

    public static int parseString(String value) {
        return parseString(value, 0);
    }

    public static int parseString(String value, int defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                // 服务端的数字可能带小数，如 "12.0"
                return (int) Double.parseDouble(value.trim());
            } catch (NumberFormatException e1) {
                return defValue;
            }
        }
    }

    public static int parseInteger(Integer value) {
        return parseInteger(value, 0);
    }

    public static int parseInteger(Integer value, int defValue) {
        return value == null ? defValue : value;
    }

    public static double parseDouble(String value) {
        return parseDoubleString(value, 0d);
    }

    public static double parseDoubleString(String value, double defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static long parserLongString(String value) {
        return parserLongString(value, 0L);
    }

    public static long parserLongString(String value, long defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
