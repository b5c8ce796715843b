package com.belvilor.android.vertical_exo.ui.extendviews;

import com.belvilor.android.framework.store.model.Topic;

import java.util.List;

/**
 * 专题喜欢/取消喜欢完成后的回调，在主线程调用。
 */
public interface OnTopicLikedListener {
	/**
	 * The like went through; recomTopics are the topics the server recommends with it.
	 */
	void onTopicLiked(Topic topic, List<Topic> recomTopics);

	/**
	 * Called after an unlike went through; it gets no topic.
	 */
	void onCancelLikeTopic();
}
