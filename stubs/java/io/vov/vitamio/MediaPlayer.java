package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Stand-in for Vitamio's MediaPlayer: a renderer that decodes nothing. It reports buffering and
 * prepared after prepareAsync, advances its position with the main looper's clock while started,
 * and reports completion on the main looper once the clip's duration has passed. As nothing is
 * decoded, the clip's length is told to it through setDuration (stand-in only).
 */
public class MediaPlayer {

	/** Length used when setDuration was not called. */
	private static final long DEFAULT_DURATION = 30 * 1000;

	private static final int TICK = 200;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private String mPath;
	private long mDuration = DEFAULT_DURATION;
	private boolean mPrepared;
	private boolean mPlaying;
	private boolean mReleased;
	/** Position when playback last started or was sought. */
	private long mBasePosition;
	/** Clock time when playback last started. */
	private long mStartClock;

	private OnPreparedListener mOnPreparedListener;
	private OnCompletionListener mOnCompletionListener;
	private OnBufferingUpdateListener mOnBufferingUpdateListener;

	private final Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			if (!mPlaying) {
				return;
			}
			if (getCurrentPosition() >= mDuration) {
				mBasePosition = mDuration;
				mPlaying = false;
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(MediaPlayer.this);
				}
			} else {
				mHandler.postDelayed(this, TICK);
			}
		}
	};

	public MediaPlayer(Context ctx) {
	}

	public void setDataSource(String path) {
		mPath = path;
		mPrepared = false;
		mPlaying = false;
		mBasePosition = 0;
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Stand-in only: the length of the clip in ms, since nothing is decoded to find it.
	 */
	public void setDuration(long msec) {
		mDuration = msec > 0 ? msec : DEFAULT_DURATION;
	}

	/**
	 * Reports full buffering and then prepared, both posted to the main looper.
	 */
	public void prepareAsync() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mReleased || mPath == null) {
					return;
				}
				if (mOnBufferingUpdateListener != null) {
					mOnBufferingUpdateListener.onBufferingUpdate(MediaPlayer.this, 100);
				}
				mPrepared = true;
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(MediaPlayer.this);
				}
			}
		});
	}

	public void start() {
		if (!mPrepared || mPlaying) {
			return;
		}
		if (mBasePosition >= mDuration) {
			mBasePosition = 0;
		}
		mPlaying = true;
		mStartClock = SystemClock.uptimeMillis();
		mHandler.postDelayed(mTicker, TICK);
	}

	public void pause() {
		if (mPlaying) {
			mBasePosition = getCurrentPosition();
			mPlaying = false;
			mHandler.removeCallbacks(mTicker);
		}
	}

	public void stop() {
		pause();
		mPrepared = false;
		mHandler.removeCallbacksAndMessages(null);
	}

	public void seekTo(long msec) {
		mBasePosition = Math.max(0, Math.min(msec, mDuration));
		mStartClock = SystemClock.uptimeMillis();
	}

	public long getCurrentPosition() {
		if (!mPlaying) {
			return mBasePosition;
		}
		return Math.min(mDuration, mBasePosition + SystemClock.uptimeMillis() - mStartClock);
	}

	public long getDuration() {
		return mDuration;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	/**
	 * Nothing is decoded, so there is no sound to set.
	 */
	public void setVolume(float leftVolume, float rightVolume) {
	}

	public void release() {
		stop();
		mReleased = true;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}
}
