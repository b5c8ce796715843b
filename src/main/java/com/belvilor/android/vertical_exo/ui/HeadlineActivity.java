/*
 * Loads the headline topics for the topic passed in the intent and shows one tab per returned
 * topic. onCreate reads the extra, builds the views and an empty adapter, starts an AsyncTask that
 * fetches the list on a background thread, and then registers the retry listener. On data, the
 * adapter is filled and only then attached to the pager and the tab indicator. Otherwise the
 * status view shows an empty or network-error state, and its retry starts a new task. Selecting a
 * page resumes that fragment and pauses its direct neighbours, and onDestroy destroys every
 * fragment the adapter holds.
 */
package com.belvilor.android.vertical_exo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.config.Constants;
import com.belvilor.android.vertical_exo.config.ParamBuilder;
import com.belvilor.android.vertical_exo.config.WaquAPI;
import com.belvilor.android.vertical_exo.content.TopicContent;
import com.belvilor.android.vertical_exo.ui.extendviews.LoadStatusView;
import com.belvilor.android.vertical_exo.ui.fragments.BaseFragment;
import com.belvilor.android.vertical_exo.ui.fragments.HeadlineFragment;
import com.belvilor.android.vertical_exo.ui.widget.blur.BlurImageView;
import com.belvilor.android.vertical_exo.ui.widget.indicator.TabPageIndicator;
import com.belvilor.android.vertical_exo.ui.widget.indicator.TitleProvider;

import java.util.List;

/**
 * Shows the headline topics as tabs, one HeadlineFragment per topic fetched from the server.
 * Finishing always reports RESULT_OK for request REQUEST_FLAG_HEADLINE.
 */
public class HeadlineActivity extends BaseActivity implements LoadStatusView.OnLoadErrorListener{

	private ViewPager mViewPager;
	private TabPageIndicator mPageIndicator;
	/**
	 * Created in initView with no fragments; getCount reports 0 until setList fills it.
	 */
	private IndicatorAdapter mAdapter;
	/**
	 * Read from the intent; initView uses its name for the title, so initExtra must run first.
	 */
	private Topic mTopic;
	private LoadStatusView mStatusView;

	public static void invoke(Activity context, Topic topic) {
		Intent intent = new Intent();
		intent.setClass(context, HeadlineActivity.class);
		intent.putExtra("topic", topic);
		context.startActivityForResult(intent, Constants.REQUEST_FLAG_HEADLINE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_headline_topic);
		initExtra();
		initView();
		requestData();
		registListener();
	}

	private void initExtra(){
		mTopic = (Topic) getIntent().getSerializableExtra("topic");
	}

	private void initView(){
		mTitleBar.setTitleBgResource(R.color.transparent);
		mTitleBar.mTitleContent.setText(mTopic.name);
		mTitleBar.mImageMenu.setVisibility(View.GONE);
		mTitleBar.mImageSearch.setVisibility(View.GONE);
		mTitleBar.mTopicLike.setVisibility(View.GONE);
		mStatusView = (LoadStatusView) findViewById(R.id.lsv_status);
		BlurImageView blurView = (BlurImageView)findViewById(R.id.blur_title_view);
		blurView.doBlur(R.drawable.ic_headline);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mPageIndicator = (TabPageIndicator)findViewById(R.id.page_indicator);
		mAdapter = new IndicatorAdapter(getSupportFragmentManager());
	}
	private void registListener(){
		mStatusView.setLoadErrorListener(this);
	}

	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Destroys each fragment created by setList; if no load ever succeeded, the array is null
		// and nothing happens.
		mAdapter.destory();
		super.onDestroy();
	}

	@Override
	public String getRefer() {
		return "pheadline";
	}

	@Override
	public void onError() {
		requestData();
	}

	public class IndicatorAdapter extends FragmentPagerAdapter implements TitleProvider {
		public String[] mTitles;
		public BaseFragment[] mFragments;

		public IndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Fragments are built once in setList and returned by index; the pager asks only for
			// indexes 0 to getCount()-1.
			return mFragments[position];
		}

		@Override
		public int getCount() {
			return mFragments == null ? 0 : mFragments.length;
		}

		public void destory() {
			if(mFragments != null) {
				for(BaseFragment bf : mFragments){
					bf.destroy();
				}
			}
		}

		public void setList(List<Topic> list) {
			// Both arrays are replaced with new ones of the list's size and kept index-aligned:
			// for three topics, titles[2] and fragments[2] both come from list.get(2).
			mTitles = new String[list.size()];
			mFragments = new BaseFragment[list.size()];
			int len = list.size();
			for(int i = 0; i < len; i++){
				mTitles[i] = list.get(i).name;
				mFragments[i] = HeadlineFragment.getInstance(list.get(i));
			}
		}

		@Override
		public String getTitle(int position) {
			return mTitles[position];
		}
	}

	private class TabPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int position) {
			// Only the selected page and its direct neighbours are notified; with 3 pages,
			// selecting 0 resumes 0 and pauses 1, and selecting 1 resumes 1 and pauses 0 and 2.
			mAdapter.mFragments[position].onFragmentResume();
			if((position - 1) >= 0) {
				mAdapter.mFragments[position - 1].onFragmentPause();
			}
			if((position + 1) < mAdapter.mFragments.length) {
				mAdapter.mFragments[position + 1].onFragmentPause();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {}
	}

	private void requestData() {
		new RequestDataTask().execute();
	}

	private class RequestDataTask extends AsyncTask<Void, Void, String> {
		private String getRequestUrl() {
			ParamBuilder pb = new ParamBuilder();
			// Nothing is appended to the ParamBuilder before its list goes to parseGetUrl; the
			// stored profile is formatted into the URL path instead.
			return WaquAPI.parseGetUrl(pb.getParamList(), String.format("http://vendor.example/v2.1/m/and/%s/headlineTopics.json", PrefsUtil.getProfile()));
		}
		@Override
		protected void onPreExecute() {
			mStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs on the AsyncTask worker thread, so the blocking getSync call does not stall the
			// UI; the raw body is handed to onPostExecute.
			return ServiceManager.getNetworkService().getSync(getRequestUrl());
		}

		@Override
		protected void onPostExecute(String result) {
			mStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION);
			TopicContent tc = JsonUtil.fromJson(result, TopicContent.class);
			// A null parse result or an empty datas list counts as failure; connectivity then
			// chooses between the empty status and the network-error status.
			if(tc != null && !CommonUtil.isEmpty(tc.datas)){
				mAdapter.setList(tc.datas);
				// The pager gets the adapter only after setList has filled it, and the indicator
				// is bound once the pager has its adapter.
				mViewPager.setAdapter(mAdapter);
				mPageIndicator.setViewPager(mViewPager);
				mPageIndicator.setOnPageChangeListener(new TabPageChangeListener());
			}else{
				mStatusView.setStatus(NetworkUtil.isConnected(mContext) ? LoadStatusView.Status.STATUS_EMPTY : LoadStatusView.Status.STATUS_NET_ERROR);
			}
		}
	}
}
