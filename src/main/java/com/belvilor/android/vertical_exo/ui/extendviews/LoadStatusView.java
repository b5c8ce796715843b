package com.belvilor.android.vertical_exo.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.vertical_exo.R;

/**
 * Overlay over a screen's content: loading, empty, or a network error that retries on a tap.
 * Completion hides it.
 */
public class LoadStatusView extends FrameLayout {

	/**
	 * STATUS_COMPLETION hides the whole overlay; the other statuses show it with their message.
	 */
	public enum Status {
		STATUS_LOADING, STATUS_COMPLETION, STATUS_EMPTY, STATUS_NET_ERROR
	}

	public interface OnLoadErrorListener {
		void onError();
	}

	private ImageView mStatusIv;
	private TextView mStatusTv;
	private Animation mLoadingAnim;
	private Status mStatus;
	private OnLoadErrorListener mListener;

	public LoadStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.include_load_status, this);
		// The solid background keeps the content below hidden while a status shows.
		setBackgroundColor(getResources().getColor(R.color.bg_main));
		mStatusIv = (ImageView) findViewById(R.id.iv_load_status);
		mStatusTv = (TextView) findViewById(R.id.tv_load_status);
		mLoadingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_animation);
		mLoadingAnim.setInterpolator(new LinearInterpolator());
		// Taps on the overlay never reach the content below; only the error state acts on them.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mStatus == Status.STATUS_NET_ERROR && mListener != null) {
					mListener.onError();
				}
			}
		});
		// Starts hidden until a status is set.
		setStatus(Status.STATUS_COMPLETION);
	}

	/**
	 * The spin is cleared first, so it only runs in the loading state; the icon shows only while
	 * loading.
	 */
	public void setStatus(Status status) {
		mStatus = status;
		mStatusIv.clearAnimation();
		switch (status) {
		case STATUS_LOADING:
			setVisibility(View.VISIBLE);
			mStatusIv.setVisibility(View.VISIBLE);
			mStatusIv.startAnimation(mLoadingAnim);
			mStatusTv.setText(R.string.load_loading);
			break;
		case STATUS_EMPTY:
			setVisibility(View.VISIBLE);
			mStatusIv.setVisibility(View.GONE);
			mStatusTv.setText(R.string.load_empty);
			break;
		case STATUS_NET_ERROR:
			setVisibility(View.VISIBLE);
			mStatusIv.setVisibility(View.GONE);
			mStatusTv.setText(R.string.load_net_error);
			break;
		default:
			setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * The listener runs on a tap only while the error status shows; with null, a tap does nothing.
	 */
	public void setLoadErrorListener(OnLoadErrorListener listener) {
		mListener = listener;
	}
}
