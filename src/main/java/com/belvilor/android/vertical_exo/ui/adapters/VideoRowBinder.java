package com.belvilor.android.vertical_exo.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.player.mc.PlayFragment;
import com.belvilor.android.vertical_exo.popwindow.AdapterItemMenuPopupWindow;

/**
 * Binds a video row (list_item_video): picture, title, length and plays, and the menu button.
 */
class VideoRowBinder {

	static View bind(LayoutInflater inflater, View convertView, final Video video,
			final AdapterItemMenuPopupWindow menu) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_video, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.img_video);
		TextView titleTv = (TextView) convertView.findViewById(R.id.tv_video_title);
		TextView infoTv = (TextView) convertView.findViewById(R.id.tv_video_info);
		View menuView = convertView.findViewById(R.id.iv_menu);
		// The default picture goes in first, so a recycled row never shows the previous video's
		// picture while loading or when bigImgUrl is null.
		imageView.setImageResource(R.drawable.bg_video_default);
		if (video.bigImgUrl != null) {
			ImageUtil.loadImage(video.bigImgUrl, imageView);
		}
		titleTv.setText(video.title);
		// The info line is the formatted duration, two spaces, then the play count followed by
		// 次播放.
		infoTv.setText(PlayFragment.formatTime(video.duration) + "  " + video.watchCount + "次播放");
		// The listener is set again on every bind, so a recycled row's menu acts on the video
		// bound now.
		menuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.setVideo(video);
				menu.show();
			}
		});
		return convertView;
	}
}
