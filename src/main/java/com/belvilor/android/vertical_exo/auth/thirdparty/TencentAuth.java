package com.belvilor.android.vertical_exo.auth.thirdparty;

import android.app.Activity;
import android.content.Intent;

import com.belvilor.android.vertical_exo.auth.OnLoginListener;

/**
 * QQ和微信登录：启动平台的登录界面并把它的返回结果转成AuthInfo。
 */
public class TencentAuth {

	public static final String ACTION_QQ_LOGIN = "com.belvilor.android.vertical_exo.auth.QQ_LOGIN";
	public static final String ACTION_WX_LOGIN = "com.belvilor.android.vertical_exo.auth.WX_LOGIN";
	public static final int REQUEST_QQ_LOGIN = 201;
	/**
	 * Kept apart from SinaAuth's 203 so that each result maps to one platform.
	 */
	public static final int REQUEST_WX_LOGIN = 202;

	private static TencentAuth instance;

	private Activity mActivity;
	private OnLoginListener mListener;

	private TencentAuth() {
	}

	/**
	 * The instance works for the activity given last.
	 */
	public static synchronized TencentAuth getInstance(Activity activity) {
		if (instance == null) {
			instance = new TencentAuth();
		}
		instance.mActivity = activity;
		return instance;
	}

	public void loginQQ(OnLoginListener l) {
		// A second login before a result replaces the listener; only the newest one hears back.
		mListener = l;
		SsoLogin.start(mActivity, ACTION_QQ_LOGIN, REQUEST_QQ_LOGIN, l);
	}

	public void loginWX(OnLoginListener l) {
		mListener = l;
		SsoLogin.start(mActivity, ACTION_WX_LOGIN, REQUEST_WX_LOGIN, l);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String type;
		// Request codes of other features are ignored and leave the pending listener in place.
		if (requestCode == REQUEST_QQ_LOGIN) {
			type = "qq";
		} else if (requestCode == REQUEST_WX_LOGIN) {
			type = "wx";
		} else {
			return;
		}
		OnLoginListener l = mListener;
		// Cleared before delivery; a later result with the same code finds no listener and is
		// dropped.
		mListener = null;
		SsoLogin.deliver(resultCode, data, type, l);
	}
}
