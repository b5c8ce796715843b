package com.belvilor.android.vertical_exo.player.mc;

import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.PlaylistDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.Playlist;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.vertical_exo.components.Keeper;

/**
 * Drives the play screen's player through its PlayFragment and records what is played: a HisVideo
 * (position, time) when a video starts, stops or completes, and the last watched video of a saved
 * playlist.
 */
public class VideoController {

	public enum Type {
		LISTEN, PLAY
	}

	/**
	 * Package-private so that PlayFragment.switchPlayType can set it and showPlayType can read it.
	 */
	Type mPlayType = Type.PLAY;

	private PlayFragment mPlayFragment;
	private OnPlayListener mListener;

	/**
	 * The fragment calls back onPlayStart, onPlayStop and onPlayCompletion on this controller.
	 */
	public VideoController(PlayFragment fragment) {
		mPlayFragment = fragment;
		fragment.setController(this);
	}

	public Type getPlayType() {
		return mPlayType;
	}

	public PlayFragment getPlayFragment() {
		return mPlayFragment;
	}

	/**
	 * Plays the video from startMsec, stopping the current one first.
	 */
	public void playVideo(Video video, long startMsec) {
		mPlayFragment.playVideo(video, startMsec);
	}

	/**
	 * Stops the current video, recording where it stopped; release also frees the player.
	 */
	public void stopPlayVideo(boolean release) {
		mPlayFragment.stopPlayVideo(release);
	}

	public void setOnPlayListener(OnPlayListener listener) {
		mListener = listener;
	}

	void onPlayStart(Video video, long msec) {
		saveHistory(video, msec);
		// Only a video that belongs to a playlist updates that playlist's last watched wid, and
		// only when the playlist is stored.
		if (!StringUtil.isNull(video.playlist)) {
			Playlist playlist = PlaylistDao.getInstance().getForEq(Playlist.class, "id", video.playlist);
			if (playlist != null) {
				playlist.lastVideoWid = video.wid;
				PlaylistDao.getInstance().update(playlist);
			}
		}
	}

	void onPlayStop(Video video, long msec) {
		saveHistory(video, msec);
	}

	/**
	 * A finished video is recorded at its full duration, so history restarts it from 0.
	 */
	void onPlayCompletion(Video video) {
		saveHistory(video, video.duration);
		if (mListener != null) {
			mListener.onPlayCompletion(video);
		}
	}

	/**
	 * msec is the playback position in ms. Every call saves a fresh HisVideo copied from the video
	 * and stamped with the current time.
	 */
	private void saveHistory(Video video, long msec) {
		HisVideo hisVideo = Keeper.copyVideo(video, new HisVideo());
		hisVideo.msec = msec;
		hisVideo.updateTime = System.currentTimeMillis();
		HisVideoDao.getInstance().save(hisVideo);
	}

	public interface OnPlayListener {

		void onPlayCompletion(Video video);
	}
}
