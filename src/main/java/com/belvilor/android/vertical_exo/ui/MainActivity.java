package com.belvilor.android.vertical_exo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.auth.AuthHandler;
import com.belvilor.android.vertical_exo.config.Constants;
import com.belvilor.android.vertical_exo.config.Settings;
import com.belvilor.android.vertical_exo.feedback.FbFloatingWs;
import com.belvilor.android.vertical_exo.feedback.FetchFeedbackInfoTask;
import com.belvilor.android.vertical_exo.ui.adapters.FragmentTabAdapter;
import com.belvilor.android.vertical_exo.ui.fragments.BaseFragment;
import com.belvilor.android.vertical_exo.ui.fragments.MeFragment;
import com.belvilor.android.vertical_exo.ui.fragments.TopicsFragment;
import com.belvilor.android.vertical_exo.ui.widget.indicator.TabPageIndicator;

/**
 * 主界面：频道与“我的”两页，以及反馈浮动框。
 */
public class MainActivity extends BaseActivity implements FetchFeedbackInfoTask.OnFetchedFeedbackInfoListener {
	private ViewPager mViewPager;
	private FragmentTabAdapter mAdapter;
	public FbFloatingWs mFloatingWin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_main);
		// Off because getRefer follows the current tab. The pages get onFragmentResume and
		// onFragmentPause instead.
		enableAnalytics(false);
		initView();
		initFloatingWin();
		// Unread polling is registered only for a logged-in user.
		if (AuthHandler.isLogin()) {
			Settings.registUnreadInfoPolling(this);
		}
		// Only the intent that created the screen is checked here.
		playHandedVideo(getIntent());
	}

	private void initView() {
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText(R.string.app_name);

		mViewPager = (ViewPager) findViewById(R.id.v_view_pager);
		mAdapter = new FragmentTabAdapter(getSupportFragmentManager(),
				new BaseFragment[]{TopicsFragment.getInstance(), MeFragment.getInstance()},
				getResources().getStringArray(R.array.main_tabs)) {
			@Override
			public void onPageSelected(int position) {
				// The floating window shows on every page that does not hide it when resumed.
				mFloatingWin.setVisibility(View.VISIBLE);
				super.onPageSelected(position);
			}
		};
		mViewPager.setAdapter(mAdapter);

		TabPageIndicator tabPageIndicator = (TabPageIndicator) findViewById(R.id.page_indicator);
		tabPageIndicator.setViewPager(mViewPager);
		tabPageIndicator.setOnPageChangeListener(mAdapter);
	}

	private void initFloatingWin() {
		mFloatingWin = new FbFloatingWs(this);
		mFloatingWin.showBubbleIv();
		mFloatingWin.showMuteIv();
		mFloatingWin.getBubbleIv().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackCenterActivity.invoke(MainActivity.this);
			}
		});
		mFloatingWin.getMuteIv().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the preview mute flag, which counts as true when it was never set.
				PrefsUtil.saveBooleanPrefs(Constants.FLAG_PRE_VIEW_MUTE, !PrefsUtil.getBooleanPrefs(Constants.FLAG_PRE_VIEW_MUTE, true));
				mFloatingWin.refreshMuteIv();
			}
		});
	}

	/**
	 * Opens the player for the launch video or the notification video the launch screen handed
	 * over.
	 */
	private void playHandedVideo(Intent intent) {
		Video video = (Video) intent.getSerializableExtra(Constants.APP_FORCE_INSTALL_VIDEO);
		// The launch video takes precedence over a notification wid, so at most one player opens.
		if (video != null) {
			PlayActivity.invoke(this, video, 0, "pforce", "");
			return;
		}
		String wid = intent.getStringExtra("notification_extra");
		if (!StringUtil.isNull(wid)) {
			// Only the wid is known, so the player gets a ScanVideo with nothing else set.
			ScanVideo notifyVideo = new ScanVideo();
			notifyVideo.wid = wid;
			PlayActivity.invoke(this, notifyVideo, 0, "ppv", "");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The preview switch may have changed in SettingsActivity.
		mFloatingWin.showMuteIv();
		// The badge shows the replies still waiting; the task reports only a count above 0.
		mFloatingWin.setCount(0);
		FetchFeedbackInfoTask fetchTask = new FetchFeedbackInfoTask();
		fetchTask.setFetchedListener(this);
		fetchTask.execute();
		// On the first resume the page may not be attached yet. onAttachFragment covers that case.
		BaseFragment page = mAdapter.mFragments[getSelectTab()];
		if (page.isAdded()) {
			page.onFragmentResume();
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// On the first show the pager attaches its pages only after onResume: the shown one resumes here.
		if (mAdapter != null && fragment == mAdapter.mFragments[getSelectTab()]) {
			((BaseFragment) fragment).onFragmentResume();
		}
	}

	@Override
	public void onFetchedInfo(int count) {
		// The task can report after onDestroy has cleared the window. That count is then dropped.
		if (mFloatingWin != null) {
			mFloatingWin.setCount(count);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses only the shown page, matching onResume.
		mAdapter.mFragments[getSelectTab()].onFragmentPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mFloatingWin != null) {
			mFloatingWin.remove();
			mFloatingWin = null;
		}
	}

	public int getSelectTab() {
		return mViewPager.getCurrentItem();
	}

	@Override
	public String getRefer() {
		// Index 0 is the topics page, and any other index is the me page.
		return getSelectTab() == 0 ? "ptopic" : "pme";
	}
}
