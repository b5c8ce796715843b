package com.belvilor.android.vertical_exo.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.auth.thirdparty.SinaAuth;
import com.belvilor.android.vertical_exo.auth.thirdparty.TencentAuth;
import com.belvilor.android.vertical_exo.config.Constants;

/**
 * 登录入口：QQ、微信由TencentAuth处理，新浪微博由SinaAuth处理。
 */
public class AuthHandler {

	public enum AuthType {
		QQ_AUTH, WX_AUTH, SINA_AUTH
	}

	/**
	 * Starts the platform's sign-in; the result reaches l once the activity forwards its
	 * onActivityResult to SinaAuth and TencentAuth.
	 */
	public void login(Activity activity, AuthType type, OnLoginListener l) {
		// A null type throws NullPointerException in the switch.
		switch (type) {
		case QQ_AUTH:
			// Each call rebinds the shared auth instance to this activity and replaces its pending
			// listener.
			TencentAuth.getInstance(activity).loginQQ(l);
			break;
		case WX_AUTH:
			TencentAuth.getInstance(activity).loginWX(l);
			break;
		case SINA_AUTH:
			SinaAuth.getInstance(activity).login(l);
			break;
		}
	}

	/**
	 * Logged in while a uid is stored.
	 */
	public static boolean isLogin() {
		return !TextUtils.isEmpty(PrefsUtil.getStringPrefs(Constants.LOGIN_UID, ""));
	}
}
