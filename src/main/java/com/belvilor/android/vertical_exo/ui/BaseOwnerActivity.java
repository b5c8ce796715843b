package com.belvilor.android.vertical_exo.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.vertical_exo.R;

/**
 * Base of the screens listing the user's own videos: a search field that filters the list as it
 * is typed, a tip line over the list and the list.
 */
public abstract class BaseOwnerActivity extends BaseActivity {

	/** How long the top tip stays shown, in ms. */
	private static final long TOP_TIP_DURATION = 3000;

	protected ListView mListView;
	protected EditText mSearchEt;
	protected TextView mTopTip;

	/**
	 * Posted on mTopTip. showTopTip removes any pending hide first.
	 */
	private Runnable mHideTopTip = new Runnable() {
		@Override
		public void run() {
			mTopTip.setVisibility(View.GONE);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses share this layout. The views are bound only when initView runs.
		setContentView(R.layout.layer_base_owner);
	}

	/**
	 * Binds the views; subclasses call it first in their own initView.
	 */
	public void initView() {
		mListView = (ListView) findViewById(R.id.lv_owner_list);
		mSearchEt = (EditText) findViewById(R.id.et_search);
		mTopTip = (TextView) findViewById(R.id.tv_top_tip);
		mSearchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit. Trimmed, so spaces alone load all rows as the empty keyword.
				loadData(s.toString().trim());
			}
		});
	}

	/**
	 * Fills the list with the rows matching the keyword ("" for all).
	 */
	public abstract void loadData(String keyword);

	/**
	 * Shows the tip line for a few seconds.
	 */
	public void showTopTip() {
		// A repeated call restarts the 3 s window, so an earlier hide does not cut the new showing
		// short.
		mTopTip.removeCallbacks(mHideTopTip);
		mTopTip.setVisibility(View.VISIBLE);
		mTopTip.postDelayed(mHideTopTip, TOP_TIP_DURATION);
	}
}
