package com.belvilor.android.framework.polling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the repeating wall-clock alarms that start a service or send a broadcast.
 */
public class AlarmSigner {

	private static AlarmSigner sInstance;

	private final Context mContext;

	private AlarmSigner(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized AlarmSigner getInstance(Context context) {
		// A new Application (as each Robolectric test makes) gets its own signer.
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new AlarmSigner(context);
		}
		return sInstance;
	}

	public void setAlarmTimeForService(Class<? extends Service> cls, long firstAtMillis, long intervalMillis) {
		Intent intent = new Intent(mContext, cls);
		PendingIntent pi = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		setRepeating(pi, firstAtMillis, intervalMillis);
	}

	public void setAlarmTimeForBroadcast(String action, long firstAtMillis, long intervalMillis) {
		Intent intent = new Intent(action);
		intent.setPackage(mContext.getPackageName());
		PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		setRepeating(pi, firstAtMillis, intervalMillis);
	}

	private void setRepeating(PendingIntent pi, long firstAtMillis, long intervalMillis) {
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC, firstAtMillis, intervalMillis, pi);
	}
}
