/*
 * Shows a topic's ranked videos in a paged, auto-playing list, mixed with recommended topics and
 * advertisements. Each load runs a RequestDataTask. Its URL carries the topic cid, a page size of
 * 5 and the adapter's current count, plus the previous response's last_post as the start cursor
 * once a response exists. onPostExecute parses the reply, inserts the recommended-topic block and
 * at most one ad into the new batch, and appends the batch to the adapter. adCount tracks rows
 * that are not videos so the next batch's video offset can be computed.
 */
package com.belvilor.android.vertical_exo.ui.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.ad.AdCountChangeListener;
import com.belvilor.android.vertical_exo.config.ParamBuilder;
import com.belvilor.android.vertical_exo.config.WaquAPI;
import com.belvilor.android.vertical_exo.content.VideosContent;
import com.belvilor.android.vertical_exo.content.model.AdContentDao;
import com.belvilor.android.vertical_exo.content.model.Advertisement;
import com.belvilor.android.vertical_exo.ui.TopicVideosActivity;
import com.belvilor.android.vertical_exo.ui.adapters.TopicVideoListBigModelAdapter;
import com.belvilor.android.vertical_exo.ui.extendviews.AutoPlayListView;
import com.belvilor.android.vertical_exo.ui.extendviews.LoadStatusView;
import com.belvilor.android.vertical_exo.ui.widget.ScrollOverListView;
import com.belvilor.android.vertical_exo.utils.AdDownLoadUtil;
import com.belvilor.android.vertical_exo.utils.ContentUtil;

import java.util.ArrayList;
import java.util.List;

public class TopicOrdersBigModelFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener,
		LoadStatusView.OnLoadErrorListener, AdCountChangeListener {

	private static final int REQUEST_FIRST = 0;
	private static final int REQUEST_MORE = 1;

	public AutoPlayListView mListView;
	private LoadStatusView mStatusView;
	private TopicVideosActivity mContext;
	private TopicVideoListBigModelAdapter mAdapter;
	
	private Topic mTopic;
	/**
	 * Reset to 0 by each first load and increased by every completed more-load, whether or not it
	 * returned data.
	 */
	private int loadPage = 0;

	/**
	 * Parse result of the latest response; its last_post becomes the start cursor of the next
	 * request.
	 */
	public VideosContent mVideosContent;
	/**
	 * Rows that are not videos (topic blocks and ads) added since the last first load; the adapter
	 * lowers this through adCountReduce.
	 */
	private int adCount = 0;// 广告条数
	public static TopicOrdersBigModelFragment getInstance(Topic topic) {
		TopicOrdersBigModelFragment f = new TopicOrdersBigModelFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("topic", topic);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = (TopicVideosActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTopic = (Topic) this.getArguments().getSerializable("topic");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layer_topic_recom_big_model, null);
		mListView = (AutoPlayListView) view.findViewById(R.id.apl_list);
		mStatusView = (LoadStatusView) view.findViewById(R.id.v_status);

		// The adapter and the first request are created once per fragment; a recreated view only
		// rebinds the existing adapter.
		if (mAdapter == null) {
			mAdapter = new TopicVideoListBigModelAdapter(mContext, "pto", mTopic);
			mAdapter.setOnAdCountChangeListener(this);
			mAdapter.setAbsView(mListView);
			requestData(REQUEST_FIRST);
		}
		mListView.setAdapter(mAdapter);
		mListView.setOnPullDownListener(this);
		mStatusView.setLoadErrorListener(this);
		return view;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onMore() {
		requestData(REQUEST_MORE);
	}

	@Override
	public void onError() {
		requestData(REQUEST_FIRST);
	}

	@Override
	public void onFragmentResume() {
		Analytics.getInstance().onPageStart("pto");
		if (null != mListView) {
			mListView.playCurrentVideo();
		}
	}

	@Override
	public void onFragmentPause() {
		Analytics.getInstance().onPageEnd("pto");
		if (null != mListView) {
			mListView.stopPlayVideo();
		}
	}

	@Override
	public void destroy() {
		if (null != mListView) {
			mListView.stopPlayVideo();
		}
	}

	@Override
	public void refreshData() {
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}

	private class RequestDataTask extends AsyncTask<Void, Void, String> {
		private int mLoadType;

		public RequestDataTask(int loadType) {
			this.mLoadType = loadType;
		}

		private List<Object> toObjectList(List<?> list) {
			// Empty input yields null, not an empty list; onPostExecute calls this only after
			// checking that datas is non-empty.
			if (CommonUtil.isEmpty(list)) {
				return null;
			}
			List<Object> result = new ArrayList<Object>();
			for (Object o : list) {
				result.add(o);
			}
			return result;
		}

		private String getRequestUrl() {
			ParamBuilder builder = new ParamBuilder();
			builder.append("cid", mTopic == null ? "" : mTopic.cid);
			builder.append("size", 5);
			// pos is the adapter's full row count, topic and ad rows included.
			builder.append("pos", mAdapter == null ? 0 : mAdapter.getCount());
			if (mVideosContent != null) {
				builder.append("start", mVideosContent.last_post);
			}
			return WaquAPI.parseGetUrl(builder.getParamList(),
					String.format("http://videos.example/v2.1/m/and/%s/rankings.json", PrefsUtil.getProfile()));
		}

		@Override
		protected void onPreExecute() {
			// Only first loads show the full-screen loading state; more-loads rely on the list
			// footer.
			if (mLoadType == REQUEST_FIRST) {
				mStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			return ServiceManager.getNetworkService().getSync(getRequestUrl());
		}

		@Override
		protected void onPostExecute(String text) {
			if (mLoadType == REQUEST_FIRST) {
				mStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION);
				// A first load restarts the page and non-video counts at zero.
				loadPage = 0;
				adCount = 0;
			} else if (mLoadType == REQUEST_MORE) {
				mListView.loadMoreComplete();
				loadPage++;
			}

			mVideosContent = JsonUtil.fromJson(text, VideosContent.class);
			if (null != mVideosContent && !CommonUtil.isEmpty(mVideosContent.datas)) {
				
				// Video rows already shown, never below zero: 12 adapter rows with 2 counted
				// extras give 10.
				int preVideoSize = mAdapter.getCount() - adCount >= 0 ? mAdapter.getCount() - adCount : 0;
				List<Object> dataList = toObjectList(mVideosContent.datas);
				
				// 添加话题1
				if (!CommonUtil.isEmpty(mVideosContent.recomm_topics)) {
					// The whole recommended-topic list goes in as one row at index 1, after the
					// first new video, and counts as a non-video row.
					dataList.add(1, mVideosContent.recomm_topics);
					adCount ++;
				}
				
				addAdToAdapter(dataList, preVideoSize);
				mAdapter.addAll(dataList);
				
				mAdapter.notifyDataSetChanged();
				mListView.setShowFooter();
				
				if (mLoadType == REQUEST_FIRST) {
					// After a successful first load while tab 1 is selected, message 1 is posted
					// to the host's handler with a 100 ms delay.
					if (mContext.getSelectTab() == 1) {
						mContext.mHandler.sendEmptyMessageDelayed(1, 100);
					}
				}
			} else {
				// An empty or unparsable reply changes the status view only on a first load; a
				// more-load just hides the footer.
				if (mLoadType == REQUEST_FIRST) {
					mStatusView.setStatus(NetworkUtil.isConnected(mContext) ? LoadStatusView.Status.STATUS_EMPTY
							: LoadStatusView.Status.STATUS_NET_ERROR);
				}
				mListView.setHideFooter();
			}
		}
	}

	private void requestData(int loadType) {
		new RequestDataTask(loadType).execute();
	}
	
	@Override
	public void adCountReduce() {
		// Guarded so that adCount never goes below zero.
		if (this.adCount > 0) {
			this.adCount--;
		}
	}
	
	/**
	 * 添加广告数据
	 * @param dataList  带添加数据
	 * @param preVideoSize 当前大小
	 */
	private void addAdToAdapter(List<Object> dataList, int preVideoSize) {

		if (CommonUtil.isEmpty(dataList)) {
			return;
		}
		
		// Global slots for this batch run from preVideoSize to videoSize - 1; dataList.size
		// includes any topic row inserted earlier.
		int videoSize = preVideoSize + dataList.size();
		// 广告间隔
		int perSize = AdDownLoadUtil.getInstance().getOfSize();
		
		// Only the first slot divisible by perSize is tried, and the loop stops there whether or
		// not an ad was found. With perSize 5, preVideoSize 8 and a batch of 5, i runs from 8 to
		// 12, slot 10 matches, and an ad for slot 10 goes in at batch index 2.
		for (int i = preVideoSize; i < videoSize; i++) {
			if (i % perSize == 0) {
				List<Advertisement> adList = AdContentDao.getInstance()
						.getAdsByDataTypePos("flow",
								i);
				if (CommonUtil.isEmpty(adList)){
					break;
				}
						
				Advertisement ad = ContentUtil.getRandomAdVer(adList, "info");
			
			
				if (ad != null) {
					
					// Offset of the slot within this batch; the clamp keeps it non-negative, and
					// the size check keeps the insert inside the list.
					int insertIndex = (i - preVideoSize) < 0 ? 0: i - preVideoSize; 
					
					if (insertIndex < dataList.size()) {
						dataList.add(insertIndex, ad);
						adCount++;
					}
				}

				break;
			}
		}
	}
}
