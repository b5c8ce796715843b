/*
 * Shows saved content in two tabs, videos and playlists, each a fragment held in a fixed
 * two-element array on the adapter. initView fills that array, takes the tab titles from a string
 * array resource, and binds the pager and the tab indicator. Activity resume and pause are
 * forwarded to the fragment of the current tab, and selecting a page resumes it and pauses its
 * neighbour. Every activity result goes to the share agent's SSO handler first; a RESULT_OK from
 * the playlist request that carries refresh=true reloads the playlist tab. getRefer reports a
 * different page code for each tab.
 */
package com.belvilor.android.vertical_exo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.config.Constants;
import com.belvilor.android.vertical_exo.share.sina.SinaAgent;
import com.belvilor.android.vertical_exo.ui.fragments.BaseFragment;
import com.belvilor.android.vertical_exo.ui.fragments.KeepedPlaylistFragment;
import com.belvilor.android.vertical_exo.ui.fragments.KeepedVideosFragment;
import com.belvilor.android.vertical_exo.ui.widget.blur.BlurImageView;
import com.belvilor.android.vertical_exo.ui.widget.indicator.TabPageIndicator;
import com.belvilor.android.vertical_exo.ui.widget.indicator.TitleProvider;

/**
 * 收藏视频。
 */
public class KeepedActivity extends BaseActivity{
	private ViewPager mViewPager;
	
	private TabPageIndicatorAdapter mAdapter;
	
	public static void invoke(Activity activity){
		Intent intent = new Intent(activity, KeepedActivity.class);
		activity.startActivity(intent);
	}
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_keeped);
		enableAnalytics(false);
		initView();
	}


	@Override
	protected void onResume() {
		super.onResume();
		if(mAdapter != null && mAdapter.mFragments != null){
			// The pager's current item indexes the two-element array, so it must be 0 or 1.
			mAdapter.mFragments[getSelectTab()].onFragmentResume();
		}
	}



	@Override
	protected void onPause() {
		super.onPause();
		if(mAdapter != null && mAdapter.mFragments != null){
			mAdapter.mFragments[getSelectTab()].onFragmentPause();
		}
	}



	public int getSelectTab(){
		return mViewPager.getCurrentItem();
	}
	
	public void initView(){
		mTitleBar.setNaviViewHide();
		mTitleBar.setActionVisible(false);
		mTitleBar.setTitleBgResource(R.color.transparent);
		mTitleBar.mTitleContent.setText(R.string.menu_keeped);
		
		BlurImageView blurView = (BlurImageView) findViewById(R.id.blur_title_view);
		blurView.doBlur(0);
		
		mViewPager = (ViewPager) findViewById(R.id.v_view_pager);
		
		mAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		
		TabPageIndicator tabPageIndicator = (TabPageIndicator) findViewById(R.id.page_indicator);
		
		// Tab order is fixed, with index 0 for videos and index 1 for playlists; onDestroy,
		// onActivityResult and getRefer all depend on these indexes.
		mAdapter.mFragments = new BaseFragment[2];
		
		mAdapter.mFragments[0] = KeepedVideosFragment.getInstance();
		mAdapter.mFragments[1] = KeepedPlaylistFragment.getInstance();
		
		// Titles come from a string array resource, which needs at least two entries because
		// getTitle indexes it by tab position.
		mAdapter.mTitles = getResources().getStringArray(R.array.switch_keeper);
		
		mViewPager.setAdapter(mAdapter);
		tabPageIndicator.setViewPager(mViewPager);
		
		// Page changes are observed through the indicator after it has been bound to the pager.
		tabPageIndicator.setOnPageChangeListener(new TabPageChangeListener());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the download handler on the video tab's fragment once the activity is destroyed.
		if(mAdapter.mFragments[0] != null){
			((KeepedVideosFragment)mAdapter.mFragments[0]).setDownLoadHandler(null);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result reaches the share agent's SSO handler first, whatever the request or result
		// code.
		SinaAgent.getInstance().shareSsoHandler(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case Constants.REQUEST_FLAG_PLAYLIST:
				// Request REQUEST_FLAG_PLAYLIST refreshes the playlist tab only when the result
				// carries refresh=true.
				if(data != null && data.getBooleanExtra("refresh", false)){
					mAdapter.mFragments[1].refreshData();
				}
				break;
			}
		}
	}

	@Override
	public String getRefer() {
		// Tab 0 maps to "pkeeped" and any other tab to "pkeepedpl".
		return mViewPager.getCurrentItem() == 0 ? "pkeeped" : "pkeepedpl";
	}

	public class TabPageIndicatorAdapter extends FragmentPagerAdapter implements TitleProvider{
		public BaseFragment[] mFragments;
		public String[] mTitles;
		
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
    	public int getCount() {
    		// Returns 0 until initView assigns the array.
    		return mFragments == null ? 0 : mFragments.length;
    	}
		
		@Override
		public Fragment getItem(int index) {
			return mFragments[index];
		}
		
		@Override
		public String getTitle(int position) {
			return mTitles[position];
		}
    	
    }
	
	private class TabPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// With two tabs, selecting 1 resumes 1 and pauses 0, and selecting 0 resumes 0 and
			// pauses 1.
			mAdapter.mFragments[position].onFragmentResume();
			if((position - 1) >= 0) {
				mAdapter.mFragments[position - 1].onFragmentPause();
			}
			if((position + 1) < mAdapter.mFragments.length) {
				mAdapter.mFragments[position + 1].onFragmentPause();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	}
}
