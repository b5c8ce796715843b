package com.belvilor.android.vertical_exo.auth;

/**
 * 登录结果回调，在主线程调用。
 */
public interface OnLoginListener {

	void loginSuccess(AuthInfo authInfo);

	/**
	 * Also called straight from login when no app handles the sign-in.
	 */
	void loginFail();
}
