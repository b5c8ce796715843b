package com.belvilor.android.vertical_exo.ui;

import android.support.v4.app.FragmentActivity;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.WaquApplication;
import com.belvilor.android.vertical_exo.ui.extendviews.TitleBar;

/**
 * Base of every screen: the title bar of its layout, the page analytics under getRefer() and the
 * application's top activity.
 */
public abstract class BaseActivity extends FragmentActivity {

	protected BaseActivity mContext = this;

	/** The layout's title bar, null when the layout has none. */
	protected TitleBar mTitleBar;

	private boolean mAnalyticsEnabled = true;

	/**
	 * The page name for analytics and the refer of the screens it opens; may be null.
	 */
	public abstract String getRefer();

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Rebound on every setContentView(int). The other setContentView overloads leave mTitleBar
		// unchanged.
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
	}

	/**
	 * Turns the page start/end reports of this screen on or off (screens whose pages report
	 * themselves turn them off).
	 */
	public void enableAnalytics(boolean enable) {
		mAnalyticsEnabled = enable;
	}

	@Override
	protected void onResume() {
		super.onResume();
		WaquApplication.getInstance().setTopActivity(this);
		// getRefer() is read again in onPause, so it must return the same name there as here.
		// Otherwise start and end reports do not match.
		if (mAnalyticsEnabled && getRefer() != null) {
			Analytics.getInstance().onPageStart(getRefer());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared only while it still points at this activity, so this screen never clears another
		// activity that registered itself as top.
		if (WaquApplication.getInstance().getTopActivity() == this) {
			WaquApplication.getInstance().setTopActivity(null);
		}
		if (mAnalyticsEnabled && getRefer() != null) {
			Analytics.getInstance().onPageEnd(getRefer());
		}
	}
}
