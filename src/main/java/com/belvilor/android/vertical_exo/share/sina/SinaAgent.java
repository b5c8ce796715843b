package com.belvilor.android.vertical_exo.share.sina;

import android.app.Activity;
import android.content.Intent;

import com.belvilor.android.framework.Application;
import com.belvilor.android.vertical_exo.config.Constants;

/**
 * Weibo share reply: a successful reply to its own request is broadcast as a share success.
 */
public class SinaAgent {

	public static final int REQUEST_CODE_SSO = 32973;

	/**
	 * The holder creates the instance on the first getInstance(). Class initialization makes that
	 * creation happen once, even across threads.
	 */
	private static class SinaAgentHolder {
		private static SinaAgent instance = new SinaAgent();
	}

	public static SinaAgent getInstance() {
		return SinaAgentHolder.instance;
	}

	/**
	 * Other request codes and failed replies are ignored.
	 */
	public void shareSsoHandler(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_SSO && resultCode == Activity.RESULT_OK) {
			// Sent through the application context, so no activity is needed.
			Application.getInstance().sendBroadcast(new Intent(Constants.ACTION_SHARE_SUCCESS));
		}
	}
}
