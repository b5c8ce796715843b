package com.belvilor.android.vertical_exo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belvilor.android.framework.Application;
import com.belvilor.android.vertical_exo.feedback.FeedbackPolling;

/**
 * The app's Application: the main-thread handler that runs the feedback polling and the activity
 * on top.
 */
public class WaquApplication extends Application {

	/** Message that runs one feedback polling. */
	public static final int MSG_FEEDBACK_POLLING = 10001;

	/**
	 * Runs on the main thread, so the polling starts there. Other message codes are ignored.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_FEEDBACK_POLLING) {
				new FeedbackPolling().doPolling();
			}
		}
	};

	/**
	 * Set and cleared by BaseActivity.
	 */
	private Activity mTopActivity;

	public static WaquApplication getInstance() {
		// The cast holds only while the manifest names this class as the application.
		return (WaquApplication) Application.getInstance();
	}

	/**
	 * The resumed activity, or null when none is in front.
	 */
	public Activity getTopActivity() {
		return mTopActivity;
	}

	/**
	 * Kept by BaseActivity: set on resume, cleared on pause.
	 */
	public void setTopActivity(Activity activity) {
		mTopActivity = activity;
	}
}
