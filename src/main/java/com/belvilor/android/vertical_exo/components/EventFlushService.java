package com.belvilor.android.vertical_exo.components;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belvilor.android.framework.analytics.Analytics;

/**
 * 定时启动，发送缓存的统计事件后停止。
 */
public class EventFlushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread, as onStartCommand does.
		Analytics.getInstance().flush();
		stopSelf();
		// If the process is killed, the service is not restarted until it is started again.
		return START_NOT_STICKY;
	}
}
