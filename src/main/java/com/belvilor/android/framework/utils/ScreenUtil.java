package com.belvilor.android.framework.utils;

import android.content.Context;

/**
 * Screen density.
 */
public class ScreenUtil {

	/**
	 * Zero until setDisplay has been called.
	 */
	public static int DENSITY_DPI;

	public static void setDisplay(Context context) {
		DENSITY_DPI = context.getResources().getDisplayMetrics().densityDpi;
	}

	public static int dip2px(Context context, float dip) {
		// Adds 0.5 to round: 3 dip at density 1.5 is 4.5 and gives 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
