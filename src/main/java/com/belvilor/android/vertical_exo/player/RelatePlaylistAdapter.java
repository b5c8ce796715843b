package com.belvilor.android.vertical_exo.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Playlist;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.popwindow.PlaylistMenuPopupWindow;
import com.belvilor.android.vertical_exo.ui.adapters.AbsListAdapter;

/**
 * Grid of playlists; each cell's menu button opens the adapter's PlaylistMenuPopupWindow for
 * that cell.
 */
public class RelatePlaylistAdapter extends AbsListAdapter<Playlist> {

	/**
	 * One popup is shared by every cell. Each click sets the position it acts on just before
	 * showing it.
	 */
	private PlaylistMenuPopupWindow mMenuPopupWindow;

	public RelatePlaylistAdapter(Context context, String refer) {
		super(context);
		mMenuPopupWindow = new PlaylistMenuPopupWindow(context, refer);
	}

	public PlaylistMenuPopupWindow getMenuPopupWindow() {
		return mMenuPopupWindow;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the list's layout params are not applied to the cell
			// root.
			convertView = mInflater.inflate(R.layout.list_item_playlist, null);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.tv_playlist_name);
		View menuView = convertView.findViewById(R.id.iv_menu);
		nameTv.setText(mList.get(position).name);
		// The listener is set again on every bind, because a recycled convertView still carries
		// the listener of its older position.
		menuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMenuPopupWindow.setClickPos(position);
				mMenuPopupWindow.show();
			}
		});
		return convertView;
	}
}
