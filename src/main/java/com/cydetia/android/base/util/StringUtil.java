/*
 * Null-tolerant emptiness checks for strings, collections, maps and arrays, plus small string
 * builders. Each isNot method negates its twin, so null always counts as empty.
 */
package com.cydetia.android.base.util;

import java.util.Collection;
import java.util.Map;

public class StringUtil {

    /**
     * null、空串或只含空白字符
     */
    public static boolean isBlank(String str) {
        // trim strips every character up to U+0020, so a string of only tabs and newlines counts
        // as blank.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    /**
     * 用下划线连接各部分，如 ("a", "b") 得 "a_b"
     */
    public static String makeupStringWithUnderline(String... parts) {
        StringBuilder sb = new StringBuilder();
        // With no parts the result is empty. A null part is appended as the text null, so ("a",
        // null) gives a_null.
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append("_");
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    /**
     * null 转为空串
     */
    public static String filterNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * 超过 length 个字符时截断并加 "..."
     */
    public static String getLimitLengthString(String str, int length) {
        // Null becomes empty and short strings return unchanged: ("abcdef", 3) gives abc..., while
        // ("abc", 3) gives abc.
        if (str == null || str.length() <= length) {
            return filterNull(str);
        }
        return str.substring(0, length) + "...";
    }

    /**
     * 去掉文件名中不允许的字符
     */
    public static String stringFilter(String str) {
        // Removes backslash, slash, colon, asterisk, question mark, double quote, angle brackets,
        // pipe and all whitespace, so a b/c.txt becomes abc.txt.
        return str == null ? null : str.replaceAll("[\\\\/:*?\"<>|\\s]", "");
    }
}
