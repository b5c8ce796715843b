package com.belvilor.android.vertical_exo.player.mc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.vertical_exo.R;

import io.vov.vitamio.MediaPlayer;

/**
 * Shows the playing video (its picture, or a listening cover in listen mode), its time and a
 * pause button, and drives the player. A downloaded file is played instead of the play url.
 */
public class PlayFragment extends Fragment implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, View.OnClickListener {

	private static final int MSG_TICK = 1;

	private View mRootView;
	private ImageView mFrameIv;
	private TextView mListenTv;
	private TextView mTimeTv;
	private TextView mPauseTv;

	private VideoController mController;
	private MediaPlayer mMediaPlayer;
	private Video mVideo;
	/**
	 * The start position in ms for the current video. onPrepared seeks to it once the player is
	 * ready.
	 */
	private long mStartMsec;
	/** True from the start of a video until it stops or completes. */
	private boolean mStarted;

	/**
	 * Ticks once a second while mStarted is true. When a video stops or completes, it stops
	 * rescheduling itself.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updateTime();
			if (mStarted) {
				sendEmptyMessageDelayed(MSG_TICK, 1000);
			}
		}
	};

	public static PlayFragment getInstance() {
		return new PlayFragment();
	}

	void setController(VideoController controller) {
		mController = controller;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.layer_play_fragment, container, false);
		mFrameIv = (ImageView) mRootView.findViewById(R.id.iv_video_frame);
		mListenTv = (TextView) mRootView.findViewById(R.id.tv_listen_cover);
		mTimeTv = (TextView) mRootView.findViewById(R.id.tv_play_time);
		mPauseTv = (TextView) mRootView.findViewById(R.id.tv_play_pause);
		mPauseTv.setOnClickListener(this);
		showFrame();
		showPlayType();
		updateTime();
		return mRootView;
	}

	/**
	 * The current video is stopped first, so its position is recorded under the old mVideo before
	 * mVideo is replaced. The player is reused and is created only on first use or after a
	 * release.
	 */
	void playVideo(Video video, long startMsec) {
		stopPlayVideo(false);
		mVideo = video;
		mStartMsec = startMsec;
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer(Application.getInstance());
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnCompletionListener(this);
		}
		// A downloaded file, found by wid under the downloads dir, takes precedence over the play
		// url.
		mMediaPlayer.setDataSource(FileHelper.isVideoDownloaded(video.wid)
				? FileHelper.getRealDownloadsDir() + video.wid : video.playUrls);
		mMediaPlayer.setDuration(video.duration);
		mMediaPlayer.prepareAsync();
		showFrame();
		updateTime();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// mVideo is null when the video was stopped before preparing finished, so a late prepare
		// does not start playback.
		if (mVideo == null) {
			return;
		}
		mp.seekTo(mStartMsec);
		mp.start();
		// Set before the controller is told, so any later stop records its position.
		mStarted = true;
		mController.onPlayStart(mVideo, mStartMsec);
		mHandler.sendEmptyMessage(MSG_TICK);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mStarted = false;
		mHandler.removeMessages(MSG_TICK);
		updateTime();
		// mVideo is cleared before the controller hears of the completion. A playVideo called from
		// the listener then starts clean, and because mStarted is already false, its stop does not
		// record this video again.
		Video video = mVideo;
		mVideo = null;
		mController.onPlayCompletion(video);
	}

	public void switchPlayType(VideoController.Type type) {
		mController.mPlayType = type;
		showPlayType();
	}

	/**
	 * Stops the current video and records where it stopped; release also frees the player. Safe
	 * when nothing plays.
	 */
	public void stopPlayVideo(boolean release) {
		mHandler.removeMessages(MSG_TICK);
		if (mMediaPlayer != null) {
			// A position is recorded only for a video that actually started. A stop while
			// preparing records nothing.
			if (mStarted) {
				long msec = mMediaPlayer.getCurrentPosition();
				mStarted = false;
				mController.onPlayStop(mVideo, msec);
			}
			mMediaPlayer.stop();
			if (release) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
		mVideo = null;
	}

	@Override
	public void onClick(View v) {
		// The button only toggles a started video. It does nothing while preparing or after
		// completion.
		if (v == mPauseTv && mMediaPlayer != null && mStarted) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			} else {
				mMediaPlayer.start();
			}
			updateTime();
		}
	}

	private void showFrame() {
		if (mFrameIv != null && mVideo != null && mVideo.bigImgUrl != null) {
			ImageUtil.loadImage(mVideo.bigImgUrl, mFrameIv);
		}
	}

	private void showPlayType() {
		// May run before setController. It waits until both the view and the controller exist.
		if (mFrameIv == null || mController == null) {
			return;
		}
		boolean listen = mController.mPlayType == VideoController.Type.LISTEN;
		mFrameIv.setVisibility(listen ? View.INVISIBLE : View.VISIBLE);
		mListenTv.setVisibility(listen ? View.VISIBLE : View.GONE);
	}

	private void updateTime() {
		if (mTimeTv == null) {
			return;
		}
		long pos = mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
		long duration = mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
		mTimeTv.setText(formatTime(pos) + " / " + formatTime(duration));
		// The play label shows only while a started video is paused. Otherwise the pause label
		// shows.
		mPauseTv.setText(mMediaPlayer != null && mStarted && !mMediaPlayer.isPlaying() ? "播放" : "暂停");
	}

	/**
	 * ms as m:ss.
	 */
	public static String formatTime(long msec) {
		// Example: 125000 ms gives 2:05. Minutes are not wrapped into hours, so 3725000 gives
		// 62:05.
		long sec = msec / 1000;
		return String.format("%d:%02d", sec / 60, sec % 60);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the player so it does not outlive the fragment.
		stopPlayVideo(true);
	}
}
