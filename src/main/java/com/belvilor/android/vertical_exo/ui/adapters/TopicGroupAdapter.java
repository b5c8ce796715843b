package com.belvilor.android.vertical_exo.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.content.TopicStartItemContent;
import com.belvilor.android.vertical_exo.ui.TopicStartActivity;

import java.util.Map;

/**
 * 频道分组列表：每行一个分组，分组内的频道点按选中或取消。
 */
public class TopicGroupAdapter extends AbsListAdapter<TopicStartItemContent> {
	private static final int COLUMNS = 3;

	/**
	 * Picked topics by cid; the host's map, so picks are shared by every tab.
	 */
	public Map<String, Topic> mSelectCache;

	public TopicGroupAdapter(Context context) {
		super(context);
		// The context must be a TopicStartActivity, or this cast throws. Adapters on every tab
		// share its one map.
		mSelectCache = ((TopicStartActivity) context).getSelectTopics();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_topic_group, null);
		}
		TopicStartItemContent item = getList().get(position);
		((TextView) convertView.findViewById(R.id.tv_group_name)).setText(item.name);
		LinearLayout topicsView = (LinearLayout) convertView.findViewById(R.id.ll_group_topics);
		// A recycled row still holds the last group's cells, so they are removed before
		// rebuilding.
		topicsView.removeAllViews();
		// A group with null topics shows only its name.
		if (item.topics == null) {
			return convertView;
		}
		LinearLayout row = null;
		for (int i = 0; i < item.topics.size(); i++) {
			// A new row starts every three topics, so 7 topics give rows of 3, 3 and 1.
			if (i % COLUMNS == 0) {
				row = new LinearLayout(mContext);
				row.setOrientation(LinearLayout.HORIZONTAL);
				// The weight sum stays at three, so a short last row keeps one-third-width cells
				// instead of stretching them.
				row.setWeightSum(COLUMNS);
				topicsView.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			TextView cell = (TextView) mInflater.inflate(R.layout.list_item_topic_pick, row, false);
			bindTopic(cell, item.topics.get(i));
			// Width 0 with weight 1 makes each cell take an equal share of the row.
			row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		return convertView;
	}

	private void bindTopic(final TextView cell, final Topic topic) {
		cell.setText(topic.name);
		// The picked state comes from the shared map on every bind, so picks made on other tabs
		// show after a redraw.
		showPicked(cell, mSelectCache.containsKey(topic.cid));
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picks are keyed by cid, so the same topic in two groups is a single pick. Only
				// the cell that was tapped is restyled now.
				if (mSelectCache.containsKey(topic.cid)) {
					mSelectCache.remove(topic.cid);
				} else {
					mSelectCache.put(topic.cid, topic);
				}
				showPicked(cell, mSelectCache.containsKey(topic.cid));
			}
		});
	}

	private void showPicked(TextView cell, boolean picked) {
		cell.setSelected(picked);
		cell.setBackgroundResource(picked ? R.drawable.bg_topic_pick_sel : R.drawable.bg_topic_pick_normal);
		cell.setTextColor(mContext.getResources().getColor(picked ? R.color.white : R.color.text_dark));
	}
}
