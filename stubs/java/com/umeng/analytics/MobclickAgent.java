package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's agent: records the session start call only, nothing is sent.
 */
public class MobclickAgent {

	public static String sAppKey;

	public static String sChannel;

	public static void onResume(Context context, String appKey, String channel) {
		sAppKey = appKey;
		sChannel = channel;
		Log.d("MobclickAgent", "onResume appKey=" + appKey + " channel=" + channel);
	}
}
