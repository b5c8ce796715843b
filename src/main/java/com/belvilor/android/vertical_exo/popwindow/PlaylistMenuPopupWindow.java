/*
 * Overflow menu for a playlist screen whose actions other than share are passed to a
 * caller-supplied listener. The constructor only creates the labels and wires clicks. show() fills
 * the container: bulk keep always, then delete or save-playlist depending on the refer, then share
 * only when a video is set. mClickPos is stored for the caller and not read here.
 */
package com.belvilor.android.vertical_exo.popwindow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.share.Sharer;

public class PlaylistMenuPopupWindow extends ActionPopupWindow implements android.view.View.OnClickListener {

	private Video mVideo;
	/**
	 * Assigned after the super constructor returns, so it is still null while resetMenuContainer
	 * runs. A null refer would make setMenuItem throw.
	 */
	private String mRefer;

	private TextView mBulkKeepTv;
	private TextView mSavePlaylistTv;
	private OnPlaylistMenuClickListener mListener;
	private int mClickPos;

	public PlaylistMenuPopupWindow(Context context, String refer) {
		super(context);
		this.mRefer = refer;
		mTvShare.setOnClickListener(this);
	}

	@Override
	protected void resetMenuContainer() {
		// Unlike the base reset, this adds nothing to the container. Items appear only after
		// setMenuItem runs in show().
		mBulkKeepTv = createMenuView(R.string.playlist_bulk_keep,R.drawable.ic_item_keep);
		mSavePlaylistTv = createMenuView(R.string.playlist_save, R.drawable.ic_item_offiline);
		mTvDelete.setOnClickListener(this);
		mBulkKeepTv.setOnClickListener(this);
		mSavePlaylistTv.setOnClickListener(this);
	}

	public void show() {
		setMenuItem();
		super.show();
	}

	private void setMenuItem() {
		mMenuItemViews.clear();
		mMenuItemViews.add(mBulkKeepTv);
		// For example, refer "pplaylist" yields bulk keep and delete; any other refer yields bulk
		// keep and save playlist.
		if (mRefer.equals("pkeepedpl") || mRefer.equals("pplaylist")) {
			mMenuItemViews.add(mTvDelete);
		} else {
			mMenuItemViews.add(mSavePlaylistTv);
		}
		if (mVideo != null) { //没有视频时不显示分享
			mMenuItemViews.add(mTvShare);
		}
		mMenuContainer.removeAllViews();
		for(View v:mMenuItemViews) {
			v.setVisibility(View.GONE);
			mMenuContainer.addView(v);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mTvShare) {
			Topic topic = mVideo.getTopic();
			Sharer.share((Activity) mContext, mVideo, mRefer,
					topic == null ? "" : topic.cid);
		} else if (v == mBulkKeepTv) { //批量缓存
			if (mListener != null) {
				mListener.onBulkKeepClick();
			}
		} else if(v == mTvDelete) {
			if(mListener != null) {
				mListener.onDeleteClick();
			}
		} else if(v == mSavePlaylistTv){
			if(mListener != null) {
				mListener.onPlaylistSave();
			}
		}
		mPopupWindow.dismiss();
	}

	/**
	 * The caller stores a position here, for example the clicked row, and reads it back in its
	 * listener callback.
	 */
	public void setClickPos(int pos) {
		this.mClickPos = pos;
	}

	public int getClickPos(){
		return mClickPos;
	}

	public void setVideo(Video video) {
		this.mVideo = video;
	}

	public void setOnPlaylistMenuClickListener(OnPlaylistMenuClickListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * Receives the menu's playlist actions. Each callback fires only when a listener is set, and
	 * the popup is dismissed either way.
	 */
	public interface OnPlaylistMenuClickListener {

		public void onBulkKeepClick();
		public void onDeleteClick();
		public void onPlaylistSave();
	}
}
