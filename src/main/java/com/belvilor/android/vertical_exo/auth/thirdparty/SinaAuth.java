package com.belvilor.android.vertical_exo.auth.thirdparty;

import android.app.Activity;
import android.content.Intent;

import com.belvilor.android.vertical_exo.auth.OnLoginListener;

/**
 * 新浪微博登录：启动微博的登录界面并把它的返回结果转成AuthInfo。
 */
public class SinaAuth {

	public static final String ACTION_SINA_LOGIN = "com.belvilor.android.vertical_exo.auth.SINA_LOGIN";
	/**
	 * Must stay distinct from TencentAuth's 201 and 202 so that the results are not mixed up.
	 */
	public static final int REQUEST_SINA_LOGIN = 203;

	private static SinaAuth instance;

	private Activity mActivity;
	private OnLoginListener mListener;

	private SinaAuth() {
	}

	/**
	 * The instance works for the activity given last.
	 */
	public static synchronized SinaAuth getInstance(Activity activity) {
		if (instance == null) {
			instance = new SinaAuth();
		}
		// Replaced on every call, so the result goes through the last activity passed.
		instance.mActivity = activity;
		return instance;
	}

	public void login(OnLoginListener l) {
		mListener = l;
		SsoLogin.start(mActivity, ACTION_SINA_LOGIN, REQUEST_SINA_LOGIN, l);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_SINA_LOGIN) {
			return;
		}
		OnLoginListener l = mListener;
		// Cleared before delivery, so a repeated result reaches no one.
		mListener = null;
		SsoLogin.deliver(resultCode, data, "sina", l);
	}
}
