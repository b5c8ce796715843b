package com.belvilor.android.framework;

import android.content.pm.PackageManager;

/**
 * Base application of the framework: keeps the running instance for static access.
 */
public class Application extends android.app.Application {

	private static Application sInstance;

	public static Application getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
