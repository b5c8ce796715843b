package com.belvilor.android.vertical_exo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.config.ParamBuilder;
import com.belvilor.android.vertical_exo.config.WaquAPI;
import com.belvilor.android.vertical_exo.content.TopicContent;
import com.belvilor.android.vertical_exo.ui.extendviews.LoadStatusView;
import com.belvilor.android.vertical_exo.ui.extendviews.TopicsView;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多频道：热门频道列表，可按关键词搜索频道。
 */
public class TopicsActivity extends BaseActivity implements View.OnClickListener, LoadStatusView.OnLoadErrorListener {
	private TopicsView mTopicsView;
	private EditText mSearchEt;
	private LoadStatusView mLoadStatusView;
	private String mKeyword;

	public static void invoke(Activity activity) {
		activity.startActivity(new Intent(activity, TopicsActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_topics);
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText(R.string.topic_add_more);
		mTopicsView = (TopicsView) findViewById(R.id.v_topics);
		mSearchEt = (EditText) findViewById(R.id.et_topic_search);
		mLoadStatusView = (LoadStatusView) findViewById(R.id.lsv_status);
		mLoadStatusView.setLoadErrorListener(this);
		findViewById(R.id.btn_topic_search).setOnClickListener(this);
		mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		// The bottom bar belongs to search results, so it starts hidden for the hot list.
		mTopicsView.hiddenBottom();
		// A null keyword loads the hot topics.
		new LoadTopicsTask(null).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Likes may have changed on a topic screen opened from here.
		mTopicsView.mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		search();
	}

	/**
	 * An empty keyword goes back to the hot topics.
	 */
	private void search() {
		String keyword = mSearchEt.getText().toString().trim();
		// Input that is only spaces trims to empty and loads the hot topics again.
		new LoadTopicsTask(StringUtil.isNull(keyword) ? null : keyword).execute();
	}

	@Override
	public void onError() {
		// A retry repeats whichever list was last requested, hot or search.
		new LoadTopicsTask(mKeyword).execute();
	}

	@Override
	public String getRefer() {
		// This follows the last request started, even while it is still loading.
		return mKeyword == null ? "ptopics" : "psearch_topic";
	}

	/**
	 * Hot topics when the keyword is null, else the topics matching it.
	 */
	private class LoadTopicsTask extends AsyncTask<Void, Void, String> {
		private String mTaskKeyword;

		public LoadTopicsTask(String keyword) {
			mTaskKeyword = keyword;
		}

		@Override
		protected void onPreExecute() {
			// This is set on the UI thread when a task starts, so retries and refer track the
			// newest request.
			mKeyword = mTaskKeyword;
			mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING);
		}

		@Override
		protected String doInBackground(Void... params) {
			ParamBuilder pb = new ParamBuilder();
			String path;
			if (mTaskKeyword == null) {
				// The profile fills the path in both cases; only a search adds a query parameter.
				path = String.format(WaquAPI.HOTS_TOPICS, PrefsUtil.getProfile());
			} else {
				pb.append("keyword", mTaskKeyword);
				path = String.format(WaquAPI.SEARCH_TOPICS, PrefsUtil.getProfile());
			}
			return ServiceManager.getNetworkService().getSync(WaquAPI.parseGetUrl(pb.getParamList(), path));
		}

		@Override
		protected void onPostExecute(String json) {
			// Results that arrive after the screen starts closing are dropped.
			if (isFinishing()) {
				return;
			}
			TopicContent content = JsonUtil.fromJson(json, TopicContent.class);
			// A failed or unreadable response becomes an empty list, so the previous rows are
			// cleared.
			List<Topic> topics = content == null || content.datas == null ? new ArrayList<Topic>() : content.datas;
			mTopicsView.setListData(topics);
			if (mTaskKeyword == null) {
				mTopicsView.hiddenBottom();
				// An empty hot list shows as empty when online and as a network error when
				// offline.
				if (CommonUtil.isEmpty(topics)) {
					mLoadStatusView.setStatus(NetworkUtil.isConnected(mContext) ? LoadStatusView.Status.STATUS_EMPTY : LoadStatusView.Status.STATUS_NET_ERROR);
					return;
				}
			} else {
				// For a search, only a missing response is a failure; an empty match list still
				// completes.
				if (content == null) {
					mLoadStatusView.setStatus(NetworkUtil.isConnected(mContext) ? LoadStatusView.Status.STATUS_EMPTY : LoadStatusView.Status.STATUS_NET_ERROR);
					return;
				}
				// A search shows the bottom bar even with no match: it offers to ask for a new topic.
				mTopicsView.showBottom(mTaskKeyword);
			}
			mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION);
		}
	}
}
