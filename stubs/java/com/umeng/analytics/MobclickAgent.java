package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's agent: logs the session start call only, nothing is sent.
 */
public class MobclickAgent {

	public static void onResume(Context context, String appKey, String channel) {
		Log.d("MobclickAgent", "onResume appKey=" + appKey + " channel=" + channel);
	}
}
