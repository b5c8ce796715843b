/*
 * Builds a menu screen inside a MainActivity that shows the app version and opens a separate
 * activity for each of five row views. onAttach stores the host activity, and onCreateView
 * inflates the layout, keeps the row views in fields and registers this fragment as their click
 * listener. onClick compares the tapped view by reference with those fields to choose what to
 * open. onFragmentResume and onFragmentPause open and close an analytics page span.
 */
package com.belvilor.android.vertical_exo.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.ui.BlutoothShareActivity;
import com.belvilor.android.vertical_exo.ui.FeedbackCenterActivity;
import com.belvilor.android.vertical_exo.ui.HistoryActivity;
import com.belvilor.android.vertical_exo.ui.KeepedActivity;
import com.belvilor.android.vertical_exo.ui.MainActivity;
import com.belvilor.android.vertical_exo.ui.SettingsActivity;

public class MeFragment extends BaseFragment implements View.OnClickListener {

	public ViewGroup mViewKeeped;

	public ViewGroup mViewHistory;

	public ViewGroup mViewFeedback;

	public ViewGroup mViewSettings;

	public ViewGroup mViewShare;
	
	/**
	 * Host activity cast in onAttach and passed to every launch in onClick; a host that is not a
	 * MainActivity fails with a ClassCastException when the fragment attaches.
	 */
	private MainActivity mContext;
	
	public static MeFragment getInstance() {
		return new MeFragment();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = (MainActivity) activity;
	}

	@Override
	public void onFragmentResume() {
		Analytics.getInstance().onPageStart("pme");
	}

	@Override
	public void onFragmentPause() {
		Analytics.getInstance().onPageEnd("pme");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so Android ignores the layout_ attributes on the layout's
		// root element.
		View view = inflater.inflate(R.layout.include_popup_menu, null);
		mViewHistory = (ViewGroup) view.findViewById(R.id.v_history);
		mViewSettings = (ViewGroup) view.findViewById(R.id.v_settings);
		mViewFeedback = (ViewGroup) view.findViewById(R.id.v_feedback);
		mViewKeeped = (ViewGroup) view.findViewById(R.id.v_keeped);
		mViewShare = (ViewGroup) view.findViewById(R.id.v_share);
		TextView tv_version = (TextView) view.findViewById(R.id.tv_version);
		// The label is the version name with a "V" prefix, so a version name of 2.3 is shown as
		// V2.3.
		tv_version.setText("V" + Application.getInstance().getVersionName());
		mViewHistory.setOnClickListener(this);
		mViewSettings.setOnClickListener(this);
		mViewFeedback.setOnClickListener(this);
		mViewKeeped.setOnClickListener(this);
		mViewFeedback.setOnClickListener(this);
		mViewShare.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Identity comparison works because each field holds the exact view registered in
		// onCreateView; a tap on any other view does nothing.
		if (v == mViewHistory) {
			HistoryActivity.invoke(mContext);
		} else if (v == mViewSettings) {
			SettingsActivity.invoke(mContext);
		} else if (v == mViewFeedback) {
			FeedbackCenterActivity.invoke(mContext);
		} else if (v == mViewKeeped) {
			KeepedActivity.invoke(mContext);
		} else if (v == mViewShare) {
			BlutoothShareActivity.invoke(mContext);
		}
	}

}
