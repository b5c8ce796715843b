package com.belvilor.android.vertical_exo.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.vertical_exo.ui.extendviews.TopicView;

/**
 * 频道列表，每行一个 TopicView（可喜欢/取消喜欢）。
 */
public class TopicsAdapter extends AbsListAdapter<Topic> {

	public TopicsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows always come from this method, so the cast to TopicView holds; each row is
		// rebound to the topic at its position.
		TopicView topicView = convertView == null ? new TopicView(mContext) : (TopicView) convertView;
		topicView.setTopic(getList().get(position));
		return topicView;
	}
}
