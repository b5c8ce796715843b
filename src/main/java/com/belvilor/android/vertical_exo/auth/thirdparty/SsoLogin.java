package com.belvilor.android.vertical_exo.auth.thirdparty;

import android.app.Activity;
import android.content.Intent;

import com.belvilor.android.vertical_exo.auth.AuthInfo;
import com.belvilor.android.vertical_exo.auth.OnLoginListener;

/**
 * The part TencentAuth and SinaAuth share: start a platform's sign-in activity, read its reply.
 */
class SsoLogin {

	/**
	 * Starts the sign-in for a result; with no app to answer the action, reports loginFail.
	 */
	static void start(Activity activity, String action, int requestCode, OnLoginListener l) {
		Intent intent = new Intent(action);
		// Without this check, startActivityForResult would throw ActivityNotFoundException.
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			l.loginFail();
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * RESULT_OK with a "uid" extra is a success; anything else fails.
	 */
	static void deliver(int resultCode, Intent data, String type, OnLoginListener l) {
		// Null when no login is pending, e.g. on a second result for the same request.
		if (l == null) {
			return;
		}
		// A cancelled sign-in, missing data or a missing uid all report loginFail.
		if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("uid") != null) {
			AuthInfo info = new AuthInfo();
			info.uid = data.getStringExtra("uid");
			info.nickname = data.getStringExtra("nickname");
			info.profileUrl = data.getStringExtra("profile_url");
			info.type = type;
			l.loginSuccess(info);
		} else {
			l.loginFail();
		}
	}
}
