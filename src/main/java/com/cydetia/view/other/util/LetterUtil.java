/*
 * Tests whether the first character of a string is an ASCII letter.
 */
package com.cydetia.view.other.util;

public class LetterUtil {

	/**
	 * 返回true则是字母(包括大小写),反之则不是字母
	 */
	public static boolean isLetter(String str) {
		// str must be non-empty; charAt(0) throws StringIndexOutOfBoundsException on "".
		char c = str.charAt(0);
		// 65–90 are 'A'–'Z' and 97–122 are 'a'–'z', so non-ASCII letters and digits return false;
		// only the first character is checked.
		if ((c >= 65 && c <= 90) || (c >= 97 && c <= 122)) {
			return true;
		} else {
			return false;
		}
	}

}
