package com.belvilor.android.vertical_exo.ui.extendviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Playlist;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.player.RelatePlaylistAdapter;

import java.util.List;

/**
 * Related playlists above the play screen's related videos: the first few, a "more" button for
 * the rest, and a loading line. Each is a cell of the adapter, with its playlist menu.
 */
public class RelatePlaylistHeaderView extends LinearLayout implements View.OnClickListener {

	/**
	 * How many playlists show before the more button appears.
	 */
	private static final int SHOW_COUNT = 3;

	private TextView mStatusTv;
	private LinearLayout mPlaylistsLl;
	private TextView mMoreTv;
	public RelatePlaylistAdapter mAdapter;
	private boolean mShowAll;
	private OnRelatePlaylistItemClickListener mListener;

	public RelatePlaylistHeaderView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.include_relate_playlist_header, this);
		mStatusTv = (TextView) findViewById(R.id.tv_playlist_status);
		mPlaylistsLl = (LinearLayout) findViewById(R.id.ll_playlists);
		mMoreTv = (TextView) findViewById(R.id.tv_more);
		mMoreTv.setOnClickListener(this);
		// Cells come from this adapter's getView; it is not set on a list view here.
		mAdapter = new RelatePlaylistAdapter(context, "pplay");
	}

	public void setOnPlaylistItemClickListener(OnRelatePlaylistItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Loading and completion have their own handling; any other status, empty or error, shows the
	 * no-playlists text.
	 */
	public void showLoadStatus(LoadStatusView.Status status) {
		if (status == LoadStatusView.Status.STATUS_LOADING) {
			mStatusTv.setText("专辑加载中…");
			mStatusTv.setVisibility(View.VISIBLE);
		} else if (status == LoadStatusView.Status.STATUS_COMPLETION) {
			mStatusTv.setVisibility(View.GONE);
		} else {
			mStatusTv.setText("暂无相关专辑");
			mStatusTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A new list always collapses back to the first SHOW_COUNT.
	 */
	public void setPlaylist(List<Playlist> playlists) {
		mAdapter.setList(playlists);
		mShowAll = false;
		showPlaylist();
	}

	/**
	 * Lists every playlist, not only the first few.
	 */
	public void showAllPlaylist() {
		mShowAll = true;
		showPlaylist();
	}

	private void showPlaylist() {
		// Cells are rebuilt each time; getView gets null, so no old cell is reused.
		mPlaylistsLl.removeAllViews();
		int size = mAdapter.getCount();
		// E.g. 5 playlists show 3 plus the more button, or all 5 after showAllPlaylist; 2
		// playlists show 2 without it.
		int count = mShowAll ? size : Math.min(SHOW_COUNT, size);
		for (int i = 0; i < count; i++) {
			final Playlist playlist = mAdapter.getList().get(i);
			View cell = mAdapter.getView(i, null, mPlaylistsLl);
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onItemClick(playlist);
					}
				}
			});
			mPlaylistsLl.addView(cell);
		}
		mMoreTv.setVisibility(count < size ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The more button only reports the tap; the listener decides whether to call
		// showAllPlaylist.
		if (v == mMoreTv && mListener != null) {
			mListener.onMoreClick();
		}
	}

	public interface OnRelatePlaylistItemClickListener {

		void onItemClick(Playlist playlist);

		void onMoreClick();
	}
}
