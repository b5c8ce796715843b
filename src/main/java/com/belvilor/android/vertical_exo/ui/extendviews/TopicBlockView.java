package com.belvilor.android.vertical_exo.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.config.WaquAPI;

import java.util.List;

/**
 * 专题格子块，每行三个；推荐块的格子带喜欢按钮。
 */
public class TopicBlockView extends LinearLayout {
	/**
	 * Cells per row; rows are created as topics fill them.
	 */
	private static final int COLUMNS = 3;

	private boolean mRecomTopics;
	private String mRefer;
	private OnTopicItemClickListener mListener;

	public TopicBlockView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public TopicBlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setRefer(String refer) {
		mRefer = refer;
	}

	/**
	 * Marks this block as the recommended one: its cells get a like action.
	 */
	public void markRecomTopics() {
		mRecomTopics = true;
	}

	public void setOnTopicItemClickListener(OnTopicItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Rebuilds the cells; null or empty leaves the block empty.
	 */
	public void setTopics(List<Topic> topics) {
		removeAllViews();
		if (topics == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		LinearLayout row = null;
		for (int i = 0; i < topics.size(); i++) {
			// A new row starts at every third topic, e.g. 7 topics make rows of 3, 3 and 1.
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				// Cells keep the column width in a short last row.
				row.setWeightSum(COLUMNS);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			// Inflated against the row with attachToRoot false, so the addView below attaches it
			// exactly once.
			View cell = inflater.inflate(R.layout.list_item_topic_block, row, false);
			bindCell(cell, topics.get(i), i);
			// Width 0 with weight 1 splits the row into equal thirds.
			row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/**
	 * position is the topic's index in the list, handed back with a like.
	 */
	private void bindCell(View cell, final Topic topic, final int position) {
		ImageView img = (ImageView) cell.findViewById(R.id.img_topic);
		TextView name = (TextView) cell.findViewById(R.id.tv_topic_name);
		TextView like = (TextView) cell.findViewById(R.id.tv_action_like);
		name.setText(topic.name);
		// The picture URL comes from the topic's cid through the TOPIC_IMG_URL format.
		ImageUtil.loadImage(String.format(WaquAPI.TOPIC_IMG_URL, topic.cid), img);
		cell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.topicItemClick(TopicBlockView.this, v, topic);
				}
			}
		});
		// Cells of a block not marked as recommended hide the like action.
		if (!mRecomTopics) {
			like.setVisibility(View.GONE);
			return;
		}
		like.setVisibility(View.VISIBLE);
		// The liked state is read once at bind time; the cell keeps it until setTopics runs again.
		final boolean liked = TopicDao.getInstance().liked(topic.cid);
		like.setText(liked ? R.string.topic_liked : R.string.action_like_topic);
		like.setBackgroundResource(liked ? R.drawable.bg_topic_block_liked : R.drawable.bg_topic_block_like);
		like.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A topic already liked ignores the tap, so there is no unlike from here.
				if (!liked && mListener != null) {
					mListener.topicLikedAction(TopicBlockView.this, topic, position);
				}
			}
		});
	}

	public interface OnTopicItemClickListener {
		void topicItemClick(View parentView, View view, Topic topic);

		void topicLikedAction(View parentView, Topic topic, int position);
	}
}
