package com.belvilor.android.framework.utils;

/**
 * String helpers.
 */
public class StringUtil {

	/**
	 * True for null or "".
	 */
	public static boolean isNull(String str) {
		// Whitespace-only strings such as " " do not count as null here.
		return str == null || str.length() == 0;
	}
}
