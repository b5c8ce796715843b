package com.belvilor.android.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting.
 */
public class DateUtil {

	/**
	 * time is in epoch milliseconds and is shown in the default time zone and locale.
	 */
	public static String formatDate(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	/**
	 * 今天的日期，如 "20261212"
	 */
	public static String getYearConcatDay() {
		return formatDate(System.currentTimeMillis(), "yyyyMMdd");
	}
}
