/*
 * Top part of the play page, wrapping a TopicView with its "more" label shown. setTopic makes the
 * topic row and the divider visible and then fills the row.
 */
package com.belvilor.android.vertical_exo.ui.extendviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.vertical_exo.R;

/**
 * 视频播放页顶部
 */
public class VideoDescTop extends RelativeLayout {

	public TopicView mTopicView;
	
	public VideoDescTop(Context context) {
		super(context);
		init(context);
	}
	public VideoDescTop(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public VideoDescTop(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.include_video_desc_top, this);
		mTopicView = (TopicView) findViewById(R.id.v_topic_view);
		// The "more" label is turned on once, when the view is inflated; setTopic does not change
		// it.
		mTopicView.mMoreTv.setVisibility(View.VISIBLE);
	}
	
	public void setTopic(Topic topic) {
		mTopicView.setVisibility(View.VISIBLE);
		findViewById(R.id.v_divider).setVisibility(View.VISIBLE);
		// A null topic still makes the row and divider visible, but TopicView then leaves their
		// contents unfilled.
		mTopicView.setTopic(topic);
	}
}
