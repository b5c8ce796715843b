package com.belvilor.android.vertical_exo.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.vertical_exo.popwindow.AdapterItemMenuPopupWindow;

/**
 * Related videos on the play screen (and a playlist's videos), one row a video with the item menu.
 */
public class RelateVideoAdapter2 extends AbsListAdapter<Object> {

	private AdapterItemMenuPopupWindow mMenuPopupWindow;

	public RelateVideoAdapter2(Context context, String refer) {
		super(context);
		// One menu window serves every row and uses the same refer throughout.
		mMenuPopupWindow = new AdapterItemMenuPopupWindow(context, this);
		mMenuPopupWindow.setRefer(refer);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are held as Object, but each must be a Video, or this cast throws
		// ClassCastException.
		return VideoRowBinder.bind(mInflater, convertView, (Video) mList.get(position), mMenuPopupWindow);
	}
}
