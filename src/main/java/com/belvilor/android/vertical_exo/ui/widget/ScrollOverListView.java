package com.belvilor.android.vertical_exo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.belvilor.android.vertical_exo.R;

/**
 * ListView with a "load more" footer: while the footer is shown, reaching the last row asks the
 * listener for more once, until loadMoreComplete().
 */
public class ScrollOverListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	private OnPullDownListener mOnPullDownListener;
	private View mFooterMore;
	private boolean mShowFooter;
	private boolean mLoadingMore;

	public ScrollOverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View footer = LayoutInflater.from(context).inflate(R.layout.include_list_footer, this, false);
		mFooterMore = footer.findViewById(R.id.tv_footer_more);
		// The footer is added as not selectable and counts in totalItemCount, so the end is
		// reached only when the footer row itself is on screen.
		addFooterView(footer, null, false);
		// The view is its own scroll listener; setting another scroll listener on it replaces this
		// one and "load more" stops.
		super.setOnScrollListener(this);
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	/**
	 * Ends the current "load more"; the next time the last row shows asks again.
	 */
	public void loadMoreComplete() {
		mLoadingMore = false;
	}

	/**
	 * Shows the footer: there may be more rows to load.
	 */
	public void setShowFooter() {
		mShowFooter = true;
		mFooterMore.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the footer: no more rows.
	 */
	public void setHideFooter() {
		mShowFooter = false;
		mFooterMore.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// visibleItemCount > 0 skips calls made before any row is laid out. Example: 20 rows plus
		// the footer give totalItemCount 21, so first 15 with 6 visible fires onMore. mLoadingMore
		// keeps it to one call until loadMoreComplete().
		if (mShowFooter && !mLoadingMore && mOnPullDownListener != null && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			mLoadingMore = true;
			mOnPullDownListener.onMore();
		}
	}
}
