package com.belvilor.android.vertical_exo.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.vertical_exo.ad.AdCountChangeListener;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.components.TopicLike;
import com.belvilor.android.vertical_exo.content.model.Advertisement;
import com.belvilor.android.vertical_exo.player.mc.PlayFragment;
import com.belvilor.android.vertical_exo.popwindow.AdapterItemMenuPopupWindow;
import com.belvilor.android.vertical_exo.ui.PlayActivity;
import com.belvilor.android.vertical_exo.ui.TopicVideosActivity;
import com.belvilor.android.vertical_exo.ui.extendviews.AutoPlayListView;
import com.belvilor.android.vertical_exo.ui.extendviews.TopicBlockView;
import com.belvilor.android.vertical_exo.ui.extendviews.VideoCtrlAttribute;

import java.util.List;

/**
 * 频道视频大图列表：视频行、推荐频道块、信息流广告行。
 */
public class TopicVideoListBigModelAdapter extends AbsListAdapter<Object> {
	/**
	 * ListView recycling needs type values from 0 to getViewTypeCount() - 1.
	 */
	private static final int TYPE_VIDEO = 0;
	private static final int TYPE_TOPICS = 1;
	private static final int TYPE_AD = 2;

	private String mRefer;
	private AdCountChangeListener mAdCountChangeListener;
	private AdapterItemMenuPopupWindow mMenuPopupWindow;

	/**
	 * topic is the list's topic; the rows carry their own, so it is not kept.
	 */
	public TopicVideoListBigModelAdapter(Context context, String refer, Topic topic) {
		super(context);
		mRefer = refer;
	}

	public void setOnAdCountChangeListener(AdCountChangeListener listener) {
		mAdCountChangeListener = listener;
	}

	@Override
	public int getViewTypeCount() {
		// This must equal the number of TYPE constants.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = getList().get(position);
		// Any List row is taken as a block of topics, and any row that is neither a List nor a
		// Video is taken as an Advertisement.
		if (item instanceof Video) {
			return TYPE_VIDEO;
		} else if (item instanceof List) {
			return TYPE_TOPICS;
		}
		return TYPE_AD;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getList().get(position);
		switch (getItemViewType(position)) {
			case TYPE_VIDEO:
				return getVideoView(position, (Video) item, convertView);
			case TYPE_TOPICS:
				// Topic rows must hold only Topic elements, since the cast here is unchecked.
				return getTopicsView((List<Topic>) item, convertView);
			default:
				return getAdView((Advertisement) item, convertView);
		}
	}

	private View getVideoView(final int position, final Video video, View convertView) {
		if (convertView == null) {
			// ListView hands back only views of the same type, so a reused view here is always the
			// video layout.
			convertView = mInflater.inflate(R.layout.list_item_topic_video, null);
		}
		VideoCtrlAttribute ctrl = (VideoCtrlAttribute) convertView.findViewById(R.id.v_video_ctrl);
		ImageUtil.loadImage(video.bigImgUrl, ctrl.mVideoImage);
		ctrl.mVideoDesc.setText(video.title);
		ctrl.mPlayCount.setText(video.watchCount + "次播放");
		ctrl.mPubTimeTv.setText(video.createTime);
		String duration = PlayFragment.formatTime(video.duration);
		ctrl.mDurationTv.setText(duration);
		// The formatted duration is used both as the label and as the play button text.
		ctrl.setPlayBtnText(duration);
		View.OnClickListener playListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position counts every row, topic blocks and ads included.
				PlayActivity.invoke((Activity) mContext, video, position, mRefer, "");
			}
		};
		convertView.setOnClickListener(playListener);
		ctrl.mVideoPlay.setOnClickListener(playListener);
		// Replay needs an AutoPlayListView set through setAbsView, or the cast fails.
		ctrl.mVideoReplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AutoPlayListView) getAbsView()).playCurrentVideo();
			}
		});
		convertView.findViewById(R.id.tv_item_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu window is created on first use and shared by all rows. Video and refer
				// are set again on each show.
				if (mMenuPopupWindow == null) {
					mMenuPopupWindow = new AdapterItemMenuPopupWindow(mContext, TopicVideoListBigModelAdapter.this);
				}
				mMenuPopupWindow.setVideo(video);
				mMenuPopupWindow.setRefer(mRefer);
				mMenuPopupWindow.show();
			}
		});
		return convertView;
	}

	private View getTopicsView(final List<Topic> topics, View convertView) {
		TopicBlockView blockView;
		if (convertView == null) {
			blockView = new TopicBlockView(mContext);
			// The recom mark and refer are set only when the view is created. Reused block views
			// keep them, since they all come from here.
			blockView.markRecomTopics();
			blockView.setRefer(mRefer);
		} else {
			blockView = (TopicBlockView) convertView;
		}
		// The listener is set again on every bind because a recycled block view may be showing
		// other topics.
		blockView.setOnTopicItemClickListener(new TopicBlockView.OnTopicItemClickListener() {
			@Override
			public void topicItemClick(View parentView, View view, Topic topic) {
				TopicVideosActivity.invoke((Activity) mContext, topic, mRefer, true);
			}

			@Override
			public void topicLikedAction(View parentView, Topic topic, int position) {
				TopicLike.doLike(topic, true, mRefer);
				// Redraw so the block shows the topic as liked.
				notifyDataSetChanged();
			}
		});
		blockView.setTopics(topics);
		return blockView;
	}

	private View getAdView(final Advertisement ad, View convertView) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_topic_video_ad, null);
		}
		ImageUtil.loadImage(ad.image, (ImageView) convertView.findViewById(R.id.img_ad));
		((TextView) convertView.findViewById(R.id.tv_ad_desc)).setText(ad.desc);
		convertView.findViewById(R.id.tv_ad_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This removes the ad object itself, not the item at an index, and then tells the
				// listener there is one ad fewer.
				getList().remove(ad);
				notifyDataSetChanged();
				if (mAdCountChangeListener != null) {
					mAdCountChangeListener.adCountReduce();
				}
			}
		});
		return convertView;
	}
}
