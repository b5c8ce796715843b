package com.belvilor.android.framework.local;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.belvilor.android.framework.analytics.Analytics;

/**
 * Reports how many audio titles the device holds.
 */
public class LocalSongs {

	public static void uploadLocalSongs(Context context) {
		final Context appContext = context.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				int count = 0;
				Cursor cursor = appContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						new String[]{MediaStore.Audio.Media.TITLE}, null, null, null);
				if (cursor != null) {
					count = cursor.getCount();
					cursor.close();
				}
				Analytics.getInstance().event("lsongs", "count:" + count);
			}
		}).start();
	}
}
