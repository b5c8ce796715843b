package com.belvilor.android.vertical_exo.ad;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 系统相关工具。
 */
public class SystemUtil {

	/**
	 * Whether a package of that name is installed.
	 */
	public static boolean checkApkExist(Context context, String pkgName) {
		try {
			// Flags 0, since only existence matters. A missing package throws
			// NameNotFoundException.
			context.getPackageManager().getApplicationInfo(pkgName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
