package com.belvilor.android.framework.local;

import android.content.Context;

import com.belvilor.android.framework.analytics.Analytics;

/**
 * Reports how many packages are installed on the device.
 */
public class LocalApps {

	public static void uploadLocalApps(Context context) {
		final Context appContext = context.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				int count = appContext.getPackageManager().getInstalledPackages(0).size();
				Analytics.getInstance().event("lapps", "count:" + count);
			}
		}).start();
	}
}
