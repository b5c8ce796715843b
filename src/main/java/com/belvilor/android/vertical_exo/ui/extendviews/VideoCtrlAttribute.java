/*
 * Overlay for a video preview that moves through loading, counting down, finished and stopped
 * states. Callers drive it through previewBegin, updateLoadingProgress, previewPrepared,
 * previewCompletion and previewStop. Each of these sets the visibility of the spinner, the percent
 * text, the countdown and the play area for its state. setPlayAd switches the countdown, end text
 * and play-button wording between ad and normal video, and it must be called before those text
 * setters to affect them.
 */
package com.belvilor.android.vertical_exo.ui.extendviews;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.vertical_exo.R;

public class VideoCtrlAttribute extends LinearLayout {

	public ImageView mVideoImage, mLoadingBar;
	public TextView mVideoTimeCount, mVideoDesc, mVideoPlay, mVideoClickPlay;
	public TextView mPlayCount, mPubTimeTv, mDurationTv;
	public ImageView mSourceTypeIv;
	public ImageView mAdCloseIv;
	public ViewGroup mPlayArea;
	private TextView mLoadrate;
	public TextView mVideoReplay;
	private Animation mLoadingAnim;

	/**
	 * The purple colour as an int; it is written into HTML font tags as a decimal number to
	 * highlight values.
	 */
	private int mCurrentColor;
	
	public VideoCtrlAttribute(Context context) {
		super(context);
		init();
	}

	public VideoCtrlAttribute(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.include_video_ctrl_attr, this);
		mCurrentColor = getResources().getColor(R.color.purple);
		mVideoImage = (ImageView) findViewById(R.id.img_video);
		mVideoTimeCount = (TextView) findViewById(R.id.tv_time_count);
		mLoadingBar = (ImageView) findViewById(R.id.iv_loading);
		mLoadrate = (TextView) findViewById(R.id.load_rate);

		// A linear interpolator keeps the spinner turning at a constant speed instead of easing in
		// and out on each turn.
		mLoadingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_animation);
		mLoadingAnim.setInterpolator(new LinearInterpolator());

		mPlayArea = (ViewGroup) findViewById(R.id.v_play_area);
		mVideoReplay = (TextView) findViewById(R.id.tv_replay_preview);
		mAdCloseIv = (ImageView) findViewById(R.id.iv_close_ad_preview);
		mVideoPlay = (TextView) findViewById(R.id.tv_play_video);
		mVideoClickPlay = (TextView) findViewById(R.id.tv_click_play_preview);

		mVideoDesc = (TextView) findViewById(R.id.tv_video_desc);
		mPlayCount = (TextView) findViewById(R.id.tv_play_count);
		mPubTimeTv = (TextView) findViewById(R.id.tv_pub_time);
		mDurationTv = (TextView) findViewById(R.id.tv_duration);
		mSourceTypeIv = (ImageView) findViewById(R.id.iv_tag);
	}
	
	public void previewPrepared() {
		mLoadingBar.setVisibility(View.GONE);
		// Clearing the animation detaches it from the spinner, so it is not left attached to the
		// hidden view.
		mLoadingBar.setAnimation(null);
		mLoadrate.setVisibility(View.GONE);
		
		mPlayArea.setVisibility(View.GONE);
		mVideoTimeCount.setVisibility(View.VISIBLE);
	}
	
	public void previewCompletion() {
		mPlayArea.setVisibility(View.VISIBLE);
		mVideoTimeCount.setVisibility(View.GONE);

		mLoadingBar.setVisibility(View.GONE);
		mLoadingBar.setAnimation(null);
		mLoadrate.setVisibility(View.GONE);
	}
	
	public void previewStop() {
		mLoadingBar.setVisibility(View.GONE);
		mLoadingBar.setAnimation(null);
		mLoadrate.setVisibility(View.GONE);
		// Resets the percent so old progress does not carry over into the stopped state.
		mLoadrate.setText("0%");
		mVideoTimeCount.setVisibility(View.GONE);
		mPlayArea.setVisibility(View.GONE);
		mVideoClickPlay.setVisibility(View.GONE);
	}
	
	public void previewBegin() {
		mLoadingBar.setVisibility(View.VISIBLE);
		mLoadingBar.setAnimation(mLoadingAnim);
		mLoadrate.setText("0%");
		mLoadrate.setVisibility(View.VISIBLE);
		mVideoTimeCount.setVisibility(View.GONE);
		mPlayArea.setVisibility(View.GONE);
		mVideoClickPlay.setVisibility(View.GONE);
	}
	
	/**
	 * Progress may arrive from a background thread, so the text update is posted to the UI thread
	 * through the host Activity; the context must therefore be an Activity. For example, 42 shows
	 * as "42%".
	 */
	public void updateLoadingProgress(final int progress) {
		((Activity) getContext()).runOnUiThread(new Runnable() {
                public void run() {
                        mLoadrate.setText(progress + "%");
                }
		});
	}
	
	public void setPreviewTimeCount(String timeCount) {
		// Wraps the time in a coloured font tag, puts it into the ad or normal countdown string,
		// and then parses the HTML so that only the time is coloured.
		String content = getContext().getString(isPlayAd ? R.string.video_ad_time_count : R.string.video_time_count,
				"<font color='" + mCurrentColor + "'>" + timeCount + "</font>");
		mVideoTimeCount.setText(Html.fromHtml(content));
	}
	
	public void setPreviewCompletion() {
		if (isPlayAd) {
			mVideoReplay.setText(R.string.video_ad_end_time_count);
		} else {
			mVideoReplay.setText(R.string.video_end_time_count);
		}
	}
	
	public void setPlayBtnText(String text) {
		if (isPlayAd) {
			// Ads get a fixed "install now" label, and the text argument is ignored.
			mVideoPlay.setText("立即安装");
		}else {
			String content = getContext().getString(R.string.video_play_video,
					"<font color='" + mCurrentColor + "'>" + text + "</font>");
			mVideoPlay.setText(Html.fromHtml(content));
		}
	}
	
	public void setClickPlayBtn() {
		mVideoClickPlay.setVisibility(View.VISIBLE);
	}
	/**
	 * 是否播放广告
	 */
	private boolean isPlayAd;
	/**
	 * Affects only text set afterwards; text that is already showing keeps its wording until its
	 * setter runs again.
	 */
	public void setPlayAd(boolean isPlayAd) {
		this.isPlayAd = isPlayAd;
	}
}
