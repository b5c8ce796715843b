package com.belvilor.android.vertical_exo.auth;

/**
 * 第三方登录返回的用户信息。
 */
public class AuthInfo {

	/**
	 * Always set on success; nickname and profileUrl may be null.
	 */
	public String uid;
	public String nickname;
	/**
	 * Platform of the sign-in: "qq", "wx" or "sina".
	 */
	public String type;
	public String profileUrl;
}
