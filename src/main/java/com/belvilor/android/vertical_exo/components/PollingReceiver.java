package com.belvilor.android.vertical_exo.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvilor.android.vertical_exo.WaquApplication;

/**
 * Receives the polling alarm ("waqu_ra_action") and hands it to the application's handler, which
 * runs the feedback polling.
 */
public class PollingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Posted rather than run here, so the polling happens on the main looper after onReceive
		// returns.
		WaquApplication.getInstance().mHandler.sendEmptyMessage(WaquApplication.MSG_FEEDBACK_POLLING);
	}
}
