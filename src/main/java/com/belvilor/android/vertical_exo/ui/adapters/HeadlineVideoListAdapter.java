package com.belvilor.android.vertical_exo.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.vertical_exo.popwindow.AdapterItemMenuPopupWindow;

/**
 * Headline videos, one row a video with the item menu.
 */
public class HeadlineVideoListAdapter extends AbsListAdapter<ScanVideo> {

	private AdapterItemMenuPopupWindow mMenuPopupWindow;

	public HeadlineVideoListAdapter(Context context, String refer) {
		super(context);
		// One menu window serves every row, and the refer set here applies to every video it acts
		// on.
		mMenuPopupWindow = new AdapterItemMenuPopupWindow(context, this);
		mMenuPopupWindow.setRefer(refer);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return VideoRowBinder.bind(mInflater, convertView, mList.get(position), mMenuPopupWindow);
	}
}
