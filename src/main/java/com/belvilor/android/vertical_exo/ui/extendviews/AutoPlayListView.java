package com.belvilor.android.vertical_exo.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.ui.SettingsActivity;
import com.belvilor.android.vertical_exo.ui.widget.ScrollOverListView;

import io.vov.vitamio.MediaPlayer;

/**
 * Video list that previews the first fully visible video row in place: the row's
 * VideoCtrlAttribute shows loading, the remaining time and the end of the preview.
 */
public class AutoPlayListView extends ScrollOverListView implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {

	/** How often the remaining time is refreshed, in ms. */
	private static final long TIME_COUNT_INTERVAL = 1000;

	private MediaPlayer mPlayer;
	private VideoCtrlAttribute mCurrentCtrl;

	/**
	 * Posted to this view while a preview plays and repeats every TIME_COUNT_INTERVAL; it stops
	 * itself once the player or control is cleared.
	 */
	private Runnable mTimeCounter = new Runnable() {
		@Override
		public void run() {
			if (mPlayer == null || mCurrentCtrl == null) {
				return;
			}
			// Whole seconds left, e.g. duration 65000 ms and position 3500 ms give 61; a negative
			// result shows as 0.
			long left = (mPlayer.getDuration() - mPlayer.getCurrentPosition()) / 1000;
			mCurrentCtrl.setPreviewTimeCount(String.valueOf(Math.max(0, left)));
			postDelayed(this, TIME_COUNT_INTERVAL);
		}
	};

	public AutoPlayListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts the preview of the first fully visible video row, stopping the one playing. Does
	 * nothing when previews are turned off in the settings.
	 */
	public void playCurrentVideo() {
		// Stops before the settings check, so with previews turned off the one already playing
		// still ends.
		stopPlayVideo();
		if (!SettingsActivity.previewable()) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Rows cut off at the top or bottom are skipped; only a fully visible row previews.
			if (child.getTop() < 0 || child.getBottom() > getHeight()) {
				continue;
			}
			Object item = getItemAtPosition(getFirstVisiblePosition() + i);
			VideoCtrlAttribute ctrl = findCtrl(child);
			// Rows whose item is not a Video, or that hold no VideoCtrlAttribute, are passed over
			// for the next visible row.
			if (item instanceof Video && ctrl != null) {
				startPreview((Video) item, ctrl);
				return;
			}
		}
	}

	/**
	 * Stops the current preview; safe when nothing plays.
	 */
	public void stopPlayVideo() {
		removeCallbacks(mTimeCounter);
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (mCurrentCtrl != null) {
			mCurrentCtrl.previewStop();
			mCurrentCtrl = null;
		}
	}

	/**
	 * The control is recorded before the player exists, so stopPlayVideo can reset it even if
	 * preparing never finishes.
	 */
	private void startPreview(Video video, VideoCtrlAttribute ctrl) {
		mCurrentCtrl = ctrl;
		ctrl.previewBegin();
		mPlayer = new MediaPlayer(getContext());
		mPlayer.setOnBufferingUpdateListener(this);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setDataSource(video.playUrls);
		mPlayer.setDuration(video.duration);
		// Previews are muted unless the flag_pre_view_mute preference is false; when it is unset,
		// they are muted.
		if (PrefsUtil.getBooleanPrefs("flag_pre_view_mute", true)) {
			mPlayer.setVolume(0, 0);
		}
		mPlayer.prepareAsync();
	}

	/**
	 * Depth-first search of the row, the row itself included, for the first VideoCtrlAttribute;
	 * null when there is none.
	 */
	private static VideoCtrlAttribute findCtrl(View view) {
		if (view instanceof VideoCtrlAttribute) {
			return (VideoCtrlAttribute) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				VideoCtrlAttribute ctrl = findCtrl(group.getChildAt(i));
				if (ctrl != null) {
					return ctrl;
				}
			}
		}
		return null;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Callbacks from a player already released and replaced are ignored by comparing it with
		// mPlayer.
		if (mp == mPlayer) {
			mCurrentCtrl.updateLoadingProgress(percent);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mp != mPlayer) {
			return;
		}
		mCurrentCtrl.previewPrepared();
		mp.start();
		post(mTimeCounter);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mp != mPlayer) {
			return;
		}
		removeCallbacks(mTimeCounter);
		mCurrentCtrl.setPreviewCompletion();
		mCurrentCtrl.previewCompletion();
		// The end state is shown on the control before it is detached; releasing here lets
		// playCurrentVideo start a fresh player.
		mPlayer.release();
		mPlayer = null;
		mCurrentCtrl = null;
	}
}
