package com.belvilor.android.vertical_exo.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.utils.DateUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.player.mc.PlayFragment;
import com.belvilor.android.vertical_exo.popwindow.AdapterItemMenuPopupWindow;

/**
 * Watched videos with where they were left and when, and the item menu (share, delete).
 */
public class HistoryVideoListAdapter extends AbsListAdapter<HisVideo> {

	private AdapterItemMenuPopupWindow mMenuPopupWindow;

	public HistoryVideoListAdapter(Context context) {
		super(context);
		mMenuPopupWindow = new AdapterItemMenuPopupWindow(context, this);
		// The refer is fixed as phis because this list is always the watch history.
		mMenuPopupWindow.setRefer("phis");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HisVideo video = mList.get(position);
		View view = VideoRowBinder.bind(mInflater, convertView, video, mMenuPopupWindow);
		TextView infoTv = (TextView) view.findViewById(R.id.tv_video_info);
		// A position at or past the duration reads as finished, so a video with msec 0 and
		// duration 0 shows 已看完. The date pattern has no year.
		infoTv.setText((video.msec >= video.duration ? "已看完" : "看到 " + PlayFragment.formatTime(video.msec))
				+ "  " + DateUtil.formatDate(video.updateTime, "MM-dd HH:mm"));
		return view;
	}
}
