package com.belvilor.android.vertical_exo.ui.widget.indicator;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.vertical_exo.R;

/**
 * A row of tabs, one for each page of a ViewPager: a tap selects the page, the selected tab is
 * highlighted, and page changes are passed on to the listener set here.
 */
public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Builds the tabs from the pager's adapter, a TitleProvider, which must be set already.
	 */
	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// This replaces any listener already on the pager; other code gets page events only
		// through setOnPageChangeListener here.
		mViewPager.setOnPageChangeListener(this);
		// Calling this again rebuilds the tabs instead of adding to them.
		removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The adapter must implement TitleProvider, or the cast throws. Width 0 with weight 1
			// shares the row equally among the tabs. The count is read only here, so a later
			// change in the adapter needs another setViewPager call.
			addView(createTab(i, ((TitleProvider) adapter).getTitle(i)), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// onPageSelected fires only on later changes, so the current page is highlighted here.
		setCurrentItem(viewPager.getCurrentItem());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	private TextView createTab(final int index, String title) {
		TextView tab = new TextView(getContext());
		tab.setGravity(Gravity.CENTER);
		tab.setText(title);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_mid));
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pager then calls onPageSelected, which moves the highlight.
				mViewPager.setCurrentItem(index);
			}
		});
		return tab;
	}

	/**
	 * An index outside the tabs highlights none. Every child is cast to TextView, as setViewPager
	 * adds only those.
	 */
	private void setCurrentItem(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			boolean selected = i == index;
			tab.setSelected(selected);
			tab.setTextColor(getResources().getColor(selected ? R.color.purple : R.color.tab_normal));
			tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The tabs are updated before the listener is told.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
