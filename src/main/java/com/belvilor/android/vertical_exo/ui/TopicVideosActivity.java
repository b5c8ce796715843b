package com.belvilor.android.vertical_exo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.components.TopicLike;
import com.belvilor.android.vertical_exo.ui.adapters.FragmentTabAdapter;
import com.belvilor.android.vertical_exo.ui.fragments.BaseFragment;
import com.belvilor.android.vertical_exo.ui.fragments.TopicOrdersBigModelFragment;
import com.belvilor.android.vertical_exo.ui.fragments.TopicRecomBigModelFragment;
import com.belvilor.android.vertical_exo.ui.widget.indicator.TabPageIndicator;

/**
 * 频道视频：最新与排行两页。
 */
public class TopicVideosActivity extends BaseActivity {
	private static final String EXTRA_TOPIC = "topic";
	private static final String EXTRA_REFER = "refer";
	private static final String EXTRA_FROM_RECOM = "from_recom";

	private Topic mTopic;
	private ViewPager mViewPager;
	private FragmentTabAdapter mAdapter;
	private TopicRecomBigModelFragment mRecomFragment;
	private TopicOrdersBigModelFragment mOrdersFragment;

	/**
	 * what=1: start the preview of the selected page's list.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Page 0 is the recom fragment and any other page the orders fragment, matching
				// the order they are handed to the adapter.
				if (getSelectTab() == 0) {
					mRecomFragment.mListView.playCurrentVideo();
				} else {
					mOrdersFragment.mListView.playCurrentVideo();
				}
			}
		}
	};

	public static void invoke(Activity activity, Topic topic, String refer) {
		invoke(activity, topic, refer, false);
	}

	/**
	 * fromRecom: the topic comes from a recommendation, so the title bar offers to like it.
	 */
	public static void invoke(Activity activity, Topic topic, String refer, boolean fromRecom) {
		Intent intent = new Intent(activity, TopicVideosActivity.class);
		intent.putExtra(EXTRA_TOPIC, topic);
		intent.putExtra(EXTRA_REFER, refer);
		intent.putExtra(EXTRA_FROM_RECOM, fromRecom);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_topic_videos);
		enableAnalytics(false);
		mTopic = (Topic) getIntent().getSerializableExtra(EXTRA_TOPIC);
		initView();
	}

	private void initView() {
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText(mTopic == null ? "" : mTopic.name);
		boolean fromRecom = getIntent().getBooleanExtra(EXTRA_FROM_RECOM, false);
		// The like button shows only for a recommended topic not yet liked. Such callers must pass
		// a topic, since its cid is read here.
		if (fromRecom && !TopicDao.getInstance().liked(mTopic.cid)) {
			mTitleBar.mTopicLike.setVisibility(View.VISIBLE);
			mTitleBar.mTopicLike.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TopicLike.doLike(mTopic, true, getIntent().getStringExtra(EXTRA_REFER));
					// Hiding the button after one click keeps a topic from being liked twice from
					// this screen.
					v.setVisibility(View.GONE);
				}
			});
		}

		mViewPager = (ViewPager) findViewById(R.id.v_view_pager);
		mRecomFragment = TopicRecomBigModelFragment.getInstance(mTopic);
		mOrdersFragment = TopicOrdersBigModelFragment.getInstance(mTopic);
		// This order fixes the page indexes that getSelectTab, the handler and getRefer rely on.
		// topic_videos_tabs needs a title for each fragment.
		mAdapter = new FragmentTabAdapter(getSupportFragmentManager(), new BaseFragment[]{mRecomFragment, mOrdersFragment},
				getResources().getStringArray(R.array.topic_videos_tabs));
		mViewPager.setAdapter(mAdapter);

		TabPageIndicator tabPageIndicator = (TabPageIndicator) findViewById(R.id.page_indicator);
		tabPageIndicator.setViewPager(mViewPager);
		// Page changes go to the adapter, which resumes the selected page and pauses the rest.
		tabPageIndicator.setOnPageChangeListener(mAdapter);
	}

	public int getSelectTab() {
		return mViewPager.getCurrentItem();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the current page is resumed here; onPageSelected has already paused the others.
		mAdapter.mFragments[getSelectTab()].onFragmentResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mAdapter.mFragments[getSelectTab()].onFragmentPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drop a pending preview so it cannot reach the fragments destroyed just below.
		mHandler.removeMessages(1);
		for (BaseFragment fragment : mAdapter.mFragments) {
			fragment.destroy();
		}
	}

	@Override
	public String getRefer() {
		// The refer tells which page the user is on: ptr for recom, pto for orders.
		return getSelectTab() == 0 ? "ptr" : "pto";
	}
}
