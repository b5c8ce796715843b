package com.belvilor.android.vertical_exo.ui.extendviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.vertical_exo.R;

/**
 * The app's title bar (layout include_title_bar): a back action that finishes the screen, the
 * title and the menu, search and topic-like actions.
 */
public class TitleBar extends LinearLayout {

	public TextView mTitleContent;
	public ImageView mImageMenu;
	public ImageView mImageSearch;
	public View mTopicLike;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The child views exist only after inflation, so the fields are set here and stay null until
	 * then.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTitleContent = (TextView) findViewById(R.id.tv_title_content);
		mImageMenu = (ImageView) findViewById(R.id.iv_title_menu);
		mImageSearch = (ImageView) findViewById(R.id.iv_title_search);
		mTopicLike = findViewById(R.id.tv_title_topic_like);
		// Back finishes the screen, so the bar must sit in an Activity's context or the cast
		// fails.
		findViewById(R.id.tv_title_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});
	}

	/**
	 * Leaves only the back action and the title.
	 */
	public void setNaviViewHide() {
		setActionVisible(false);
	}

	/**
	 * Shows or hides the menu, search and topic-like actions.
	 */
	public void setActionVisible(boolean visible) {
		// GONE rather than INVISIBLE, so hidden actions give their space to the title.
		int visibility = visible ? View.VISIBLE : View.GONE;
		mImageMenu.setVisibility(visibility);
		mImageSearch.setVisibility(visibility);
		mTopicLike.setVisibility(visibility);
	}

	public void setTitleBgResource(int resId) {
		setBackgroundResource(resId);
	}
}
