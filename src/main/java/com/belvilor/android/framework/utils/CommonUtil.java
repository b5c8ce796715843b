package com.belvilor.android.framework.utils;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import java.util.Collection;

/**
 * Small shared helpers.
 */
public class CommonUtil {

	/**
	 * True for null or an empty collection.
	 */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/**
	 * 关注数的简写，如 12000 为 "1.2万"
	 */
	public static String getTopicLikeCount(int count) {
		// Below 10000 the plain number is shown, e.g. 9999 stays "9999".
		if (count < 10000) {
			return String.valueOf(count);
		}
		// One decimal after dividing by 10000: 12345 gives "1.2".
		String str = String.format("%.1f", count / 10000f);
		// Drops a trailing ".0", so 20000 gives "2万", not "2.0万".
		if (str.endsWith(".0")) {
			str = str.substring(0, str.length() - 2);
		}
		return str + "万";
	}

	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
