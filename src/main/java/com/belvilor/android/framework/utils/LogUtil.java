package com.belvilor.android.framework.utils;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class LogUtil {

	private static final String TAG = "vertical_exo";

	public static void d(String msg) {
		// valueOf prints a null message as "null".
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(Throwable t) {
		// An exception with no message logs as "null".
		Log.e(TAG, String.valueOf(t.getMessage()), t);
	}
}
