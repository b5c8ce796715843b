package com.belvilor.android.vertical_exo.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.config.Constants;
import com.belvilor.android.vertical_exo.feedback.Feedback;
import com.belvilor.android.vertical_exo.feedback.FeedbackDao;
import com.belvilor.android.vertical_exo.feedback.FeedbackTask;
import com.belvilor.android.vertical_exo.ui.adapters.FragmentTabAdapter;
import com.belvilor.android.vertical_exo.ui.fragments.BaseFragment;
import com.belvilor.android.vertical_exo.ui.fragments.FeedbackCommonFragment;
import com.belvilor.android.vertical_exo.ui.fragments.FeedbackMyPointFragment;
import com.belvilor.android.vertical_exo.ui.widget.indicator.TabPageIndicator;

/**
 * 反馈中心：常见问题和我的反馈两页，底部输入框发送新的反馈。
 */
public class FeedbackCenterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Page index of the sessions list (FeedbackMyPointFragment).
	 */
	private static final int TAB_MY_POINT = 1;

	private ViewPager mViewPager;
	private FragmentTabAdapter mAdapter;
	private EditText mContentEt;
	private EditText mContactEt;
	private Button mSendBtn;

	private BroadcastReceiver mPollingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshData();
		}
	};

	public static void invoke(Activity activity) {
		Intent intent = new Intent(activity, FeedbackCenterActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_feedback_center);
		// Off because getRefer follows the current tab, which would make page start and end
		// reports disagree. The pages are told of resume and pause instead.
		enableAnalytics(false);
		initView();
		// Registered for the whole life of the screen and unregistered in onDestroy, so polling
		// refreshes the sessions even while the screen is paused.
		registerReceiver(mPollingReceiver, new IntentFilter(Constants.ACTION_FB_CENTER_POLLING));
	}

	private void initView() {
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText(R.string.app_feedback);

		mViewPager = (ViewPager) findViewById(R.id.v_view_pager);
		TabPageIndicator tabPageIndicator = (TabPageIndicator) findViewById(R.id.page_indicator);
		mContentEt = (EditText) findViewById(R.id.et_fb_content);
		mContactEt = (EditText) findViewById(R.id.et_fb_contact);
		mSendBtn = (Button) findViewById(R.id.btn_fb_send);

		mAdapter = new FragmentTabAdapter(getSupportFragmentManager(),
				new BaseFragment[]{FeedbackCommonFragment.getInstance(), FeedbackMyPointFragment.getInstance()},
				new String[]{getString(R.string.fbc_tab_common), getString(R.string.fbc_tab_my_point)});
		mViewPager.setAdapter(mAdapter);
		// Opened from the new-reply notification: show the sessions page.
		if (getIntent().getIntExtra(Constants.POLL_PUSH_MESSAGE, 0) > 0) {
			mViewPager.setCurrentItem(TAB_MY_POINT);
		}
		tabPageIndicator.setViewPager(mViewPager);
		tabPageIndicator.setOnPageChangeListener(mAdapter);

		mContactEt.setText(PrefsUtil.getStringPrefs(Constants.FLAG_FEEDBACK_CONTACT, ""));
		mSendBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the shown page is resumed. The other page gets no resume or pause call here.
		mAdapter.mFragments[mViewPager.getCurrentItem()].onFragmentResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mAdapter.mFragments[mViewPager.getCurrentItem()].onFragmentPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mPollingReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from a session (FeedbackSessionActivity answers request REQUEST_FLAG_FEEDBACK_CENTER):
		// reload the sessions.
		if (requestCode == Constants.REQUEST_FLAG_FEEDBACK_CENTER && resultCode == Activity.RESULT_OK) {
			refreshData();
		}
	}

	/**
	 * Reloads the sessions page once its view exists.
	 */
	private void refreshData() {
		// TAB_MY_POINT must match the position of FeedbackMyPointFragment in the array built in
		// initView.
		FeedbackMyPointFragment fragment = (FeedbackMyPointFragment) mAdapter.mFragments[TAB_MY_POINT];
		// A broadcast or result can arrive before the page has created its view. Then nothing is
		// reloaded.
		if (fragment.getView() != null) {
			fragment.syncSessionList();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mSendBtn) {
			sendFeedback();
		}
	}

	/**
	 * Same rule as a session reply: empty or more than 500 characters shakes the field.
	 */
	private boolean checkInfo(String info) {
		boolean vaild = false;
		if (StringUtil.isNull(info)) {
			mContentEt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
		} else if (info.length() > 500) {
			mContentEt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			CommonUtil.showToast(this, "内容过长", Toast.LENGTH_SHORT);
		} else {
			vaild = true;
		}
		return vaild;
	}

	/**
	 * Queues the feedback in FeedbackDao and lets FeedbackTask post the queue.
	 */
	private void sendFeedback() {
		// Trimmed, so whitespace alone is rejected as empty.
		String info = mContentEt.getEditableText().toString().trim();
		if (!checkInfo(info)) {
			return;
		}
		String contact = mContactEt.getEditableText().toString().trim();
		Feedback feedback = new Feedback();
		feedback.info = info;
		feedback.contact = contact;
		// Saved to the queue before the task runs, so the task finds it there.
		FeedbackDao.getInstance().save(feedback);
		// The contact is remembered and prefilled next time, even when it is empty.
		PrefsUtil.saveStringPrefs(Constants.FLAG_FEEDBACK_CONTACT, contact);
		FeedbackTask.getInstance().execute();

		CommonUtil.showToast(this, "谢谢你的反馈", Toast.LENGTH_SHORT);
		// Only the content is cleared. The contact stays for the next message.
		mContentEt.getEditableText().clear();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(mContentEt.getWindowToken(), 0);
		}
	}

	@Override
	public String getRefer() {
		// Reads the pager, so it is valid only after initView.
		return mViewPager.getCurrentItem() == TAB_MY_POINT ? "pfpoint" : "pfcommon";
	}
}
