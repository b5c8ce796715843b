package com.belvilor.android.vertical_exo.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.belvilor.android.vertical_exo.ui.fragments.BaseFragment;
import com.belvilor.android.vertical_exo.ui.widget.indicator.TitleProvider;

/**
 * Pages of BaseFragments under a TabPageIndicator: selecting a page resumes it and pauses the others.
 */
public class FragmentTabAdapter extends FragmentPagerAdapter implements TitleProvider, ViewPager.OnPageChangeListener {
	/**
	 * This is public so hosts can reach the fragment for a page index.
	 */
	public final BaseFragment[] mFragments;
	private final String[] mTitles;

	public FragmentTabAdapter(FragmentManager fm, BaseFragment[] fragments, String[] titles) {
		super(fm);
		// Fragments and titles share indexes, so titles needs an entry for every fragment.
		mFragments = fragments;
		mTitles = titles;
	}

	@Override
	public int getCount() {
		return mFragments.length;
	}

	@Override
	public Fragment getItem(int index) {
		// The same given instance is always returned for an index.
		return mFragments[index];
	}

	@Override
	public String getTitle(int position) {
		return mTitles[position];
	}

	@Override
	public void onPageSelected(int position) {
		// The other pages are paused first, so the new page resumes with the rest already stopped.
		for (int i = 0; i < mFragments.length; i++) {
			if (i != position) {
				mFragments[i].onFragmentPause();
			}
		}
		mFragments[position].onFragmentResume();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
