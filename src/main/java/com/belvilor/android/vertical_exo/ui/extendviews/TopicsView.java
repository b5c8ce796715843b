/*
 * Shows a list of topics, with an optional bottom bar for searching a keyword or reporting it as a
 * missing topic. setListData replaces the adapter's data. showBottom should be called after the
 * data is set, because it scans the current list to decide whether the feedback button appears.
 * hiddenBottom hides the bar.
 */
package com.belvilor.android.vertical_exo.ui.extendviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.feedback.Feedback;
import com.belvilor.android.vertical_exo.feedback.FeedbackDao;
import com.belvilor.android.vertical_exo.feedback.FeedbackTask;
import com.belvilor.android.vertical_exo.ui.BaseActivity;
import com.belvilor.android.vertical_exo.ui.SearchResultActivity;
import com.belvilor.android.vertical_exo.ui.adapters.TopicsAdapter;

import java.util.List;

public class TopicsView extends RelativeLayout {

	private Button mGoSearchBtn;
	private Button mFeedbackBtn;
	private LinearLayout mBottomBtns;
	public ListView mListView;
	public TopicsAdapter mAdapter;
	public TopicsView(Context context) {
		super(context);
		init();
	}

	public TopicsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public TopicsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void init() {
		setBackgroundColor(getResources().getColor(R.color.bg_main));
		LayoutInflater.from(getContext()).inflate(R.layout.include_topics, this);
		mGoSearchBtn = (Button) findViewById(R.id.btn_go_search);
		mFeedbackBtn = (Button) findViewById(R.id.btn_new_topic);
		mBottomBtns = (LinearLayout) findViewById(R.id.ll_bottom_btn);
		mListView = (ListView) findViewById(R.id.topis_list);
		mAdapter = new TopicsAdapter(getContext());
		mListView.setAdapter(mAdapter);
	}
	
	public void setListData(List<Topic> list) {
		// notifyDataSetChanged makes the ListView redraw with the new rows.
		mAdapter.setList(list);
		mAdapter.notifyDataSetChanged();
	}
	public void hiddenBottom() {
		mBottomBtns.setVisibility(View.GONE);
	}
	public void showBottom(final String keyword) {
		mBottomBtns.setVisibility(View.VISIBLE);
		// Each call replaces the earlier listener, so the most recent keyword is the one searched.
		mGoSearchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseActivity activity = (BaseActivity) getContext();
			 	SearchResultActivity.invoke(activity, keyword, activity.getRefer());
			}
		});

		// A match in either direction counts. For the keyword "news", a topic named "news daily"
		// matches because it contains the keyword, and a topic named "new" matches because the
		// keyword contains it. The feedback button shows only when no topic matches, so an empty
		// list always shows it.
		boolean found = false;
		for (Topic t : mAdapter.getList()) {
			if (t.name.contains(keyword) || keyword.contains(t.name)) {
				found = true;
				break;
			}
		}
		mFeedbackBtn.setVisibility(found ? View.GONE : View.VISIBLE);
		mFeedbackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Feedback feedback = new Feedback();
				feedback.info = keyword;
				feedback.feedbackType = 1;
				// Stores a feedback record of type 1 holding the keyword, then runs FeedbackTask;
				// each tap stores another record.
				FeedbackDao.getInstance().save(feedback);
				FeedbackTask.getInstance().execute();
				CommonUtil.showToast(getContext(), "多谢您的反馈!", Toast.LENGTH_SHORT);
			}
		});
	}
}
