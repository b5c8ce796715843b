/*
 * Shows a topic's recommended videos as a paged, auto-playing list, fetching five items per
 * request in a background task and appending them to one adapter. The adapter and the first
 * request are created only on the first view creation. Later pages come from the list's load-more
 * callback, and the error view retries the first request. Each response's videos become an Object
 * list, an optional block of recommended topics goes in at index 1, and at most one ad is spliced
 * in before the batch is appended. adCount tracks the ads and topic blocks in the adapter, and the
 * adapter lowers it through adCountReduce.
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
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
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

/**
 * 大模式主题推荐列表
 */
public class TopicRecomBigModelFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener, LoadStatusView.OnLoadErrorListener, AdCountChangeListener {
    /**
     * Load types passed to RequestDataTask: REQUEST_FIRST drives the full-screen status view and
     * resets the counters, while REQUEST_MORE ends the list's load-more state.
     */
    private static final int REQUEST_FIRST = 0;
    private static final int REQUEST_MORE = 1;

    private TopicVideosActivity mContext;
    public AutoPlayListView mListView;
    private LoadStatusView mStatusView;
    private TopicVideoListBigModelAdapter mAdapter;

    private Topic mTopic;
    /**
     * Number of REQUEST_MORE responses since the last first load; reset to 0 when a first load
     * finishes.
     */
    private int loadPage = 0;
    /**
     * Count of inserted non-video rows (ads and recommended-topic blocks) in the adapter,
     * subtracted from the adapter count to get the position used for ad slots.
     */
    private int adCount = 0;
    /**
     * Last parsed response, replaced on every response, even an empty one; its last_post becomes
     * the next request's start value.
     */
    public VideosContent mVideosContent;

    /**
     * Stores the topic in the arguments so onCreate can read it back under the same "topic" key.
     */
    public static TopicRecomBigModelFragment getInstance(Topic topic) {
        TopicRecomBigModelFragment fragment = new TopicRecomBigModelFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("topic", topic);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a TopicVideosActivity; its selected tab and handler are
        // used after the first load.
        mContext = (TopicVideosActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopic = (Topic) getArguments().getSerializable("topic");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layer_topic_recom_big_model, null);
        mListView = (AutoPlayListView) view.findViewById(R.id.apl_list);
        mStatusView = (LoadStatusView) view.findViewById(R.id.v_status);

        // The adapter outlives view recreation, so data and the initial request are set up once; a
        // rebuilt view just reattaches the existing adapter.
        if (mAdapter == null) {
            mAdapter = new TopicVideoListBigModelAdapter(mContext, "ptr", mTopic);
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
    public void onFragmentResume() {
        // Page tracking and playback follow the fragment's visibility; the list is null if this
        // runs before onCreateView.
        Analytics.getInstance().onPageStart("ptr");
        if (mListView != null) {
            mListView.playCurrentVideo();
        }
    }

    @Override
    public void onFragmentPause() {
        Analytics.getInstance().onPageEnd("ptr");
        if (mListView != null) {
            mListView.stopPlayVideo();
        }
    }

    @Override
    public void onRefresh() {
        // 暂不使用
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
    public void destroy() {
        if (mListView != null) {
            mListView.stopPlayVideo();
        }
    }

    @Override
    public void refreshData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void requestData(int type) {
        new RequestDataTask(type).execute();
    }

    @Override
    public void adCountReduce() {
        // Guarded so the counter stays at zero or above if the adapter reports more removals than
        // were counted.
        if (adCount > 0)
            adCount--;
    }

    private class RequestDataTask extends AsyncTask<Void, Void, String> {
        private int mLoadType;

        public RequestDataTask(int type) {
            this.mLoadType = type;
        }

        /**
         * Returns null for an empty or null list; onPostExecute calls it only after checking that
         * datas is non-empty.
         */
        private List<Object> toObjectList(List<ScanVideo> recVideos) {
            if (CommonUtil.isEmpty(recVideos))
                return null;

            List<Object> objects = new ArrayList<Object>();
            for (ScanVideo video : recVideos) {
                objects.add(video);
            }
            return objects;
        }

        private String getRequestUrl() {
            ParamBuilder pb = new ParamBuilder();
            pb.append("size", 5);
            // pos is the adapter's full count, ads and topic blocks included; start is left out
            // until a response has been parsed.
            pb.append("pos", mAdapter == null ? 0 : mAdapter.getCount());
            if (mVideosContent != null) {
                pb.append("start", mVideosContent.last_post);
            }
            // The profile and the topic's cid fill the path; a missing topic leaves the cid
            // segment empty.
            return WaquAPI.parseGetUrl(pb.getParamList(), String.format("http://video.example/v2.1/m/and/c/%s/%s.json", PrefsUtil.getProfile(), mTopic == null ? "" : mTopic.cid));
        }

        @Override
        protected void onPreExecute() {
            // Only the first load shows the full loading state; paging relies on the list footer.
            if (mLoadType == REQUEST_FIRST) {
                mStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the UI thread; the raw body is parsed in onPostExecute, where views may be
            // touched.
            return ServiceManager.getNetworkService().getSync(getRequestUrl());
        }

        @Override
        protected void onPostExecute(String json) {
            // Counters are reset before parsing, so even a failed first load restarts paging from
            // zero ads.
            if (mLoadType == REQUEST_FIRST) {
                loadPage = 0;
                mStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION);
                adCount = 0;
            } else if (mLoadType == REQUEST_MORE) {
                mListView.loadMoreComplete();
                loadPage++;
            }
            mVideosContent = JsonUtil.fromJson(json, VideosContent.class);
            // An unparsable body and an empty data list are handled alike: on a first load the
            // status view shows empty or network error, depending on current connectivity, and the
            // footer is hidden in both load types.
            if (mVideosContent == null || CommonUtil.isEmpty(mVideosContent.datas)) {
                if (mLoadType == REQUEST_FIRST)
                    mStatusView.setStatus(NetworkUtil.isConnected(mContext) ? LoadStatusView.Status.STATUS_EMPTY : LoadStatusView.Status.STATUS_NET_ERROR);
                mListView.setHideFooter();
            } else {

                // Each video id is followed by "~", so ids a and b give "a~b~"; the stored value
                // replaces the previous batch's.
                StringBuilder newWids = new StringBuilder();
                for (Video video : mVideosContent.datas) {
                    newWids.append(video.wid).append("~");
                }

                PrefsUtil.saveStringPrefs("flag_latest_recom_wids", newWids.toString());

                // pos counts the shown rows minus ads and topic blocks, so 12 rows with adCount 2
                // gives 10; a negative difference falls back to 0.
                int pos = 0;
                if (mAdapter.getCount() - adCount >= 0) {
                    pos = mAdapter.getCount() - adCount;
                }
                List<Object> objects = toObjectList(mVideosContent.datas);
                // The topic block goes after the first video; with a single video, add(1, ...)
                // appends it at the end.
                if (!CommonUtil.isEmpty(mVideosContent.recomm_topics)) {
                    objects.add(1, mVideosContent.recomm_topics);
                    adCount++;
                }
                // Ads are inserted before addAll so they land inside this batch; addAdToAdapter
                // raises adCount itself.
                addAdToAdapter(objects, pos);
                mAdapter.addAll(objects);
                mAdapter.notifyDataSetChanged();
                mListView.setShowFooter();
                // After a successful first load, message 1 goes to the host's handler 100 ms
                // later, but only when the host's selected tab is 0.
                if (mLoadType == REQUEST_FIRST && mContext.getSelectTab() == 0) {
                    mContext.mHandler.sendEmptyMessageDelayed(1, 100);
                }
            }
        }
    }

    /**
     * Walks the global positions preVideoSize to preVideoSize+size-1 and stops at the first one
     * divisible by the ad interval, so a batch gets at most one ad. For example, with preVideoSize
     * 5, six items and interval 4, i runs from 5 to 10, i 8 matches, and the ad goes at batch
     * index 3. If no ad is stored for that position, or none is chosen, the method returns without
     * trying later slots.
     */
    private void addAdToAdapter(List<Object> dataList, int preVideoSize) {

        if (CommonUtil.isEmpty(dataList)) {
            return;
        }

        int videoSize = preVideoSize + dataList.size();

        int perSize = AdDownLoadUtil.getInstance().getOfSize();
        for (int i = preVideoSize; i < videoSize; i++) {
            if ((i % perSize == 0)) {
                List<Advertisement> adList = AdContentDao.getInstance().getAdsByDataTypePos("flow", i);
                if (CommonUtil.isEmpty(adList)) {
                    return;
                }
                Advertisement ad = ContentUtil.getRandomAdVer(adList, "info");
                if (ad != null) {
                    int indexPos = i - preVideoSize < 0 ? 0 : (i - preVideoSize);
                    if (indexPos < dataList.size()) {
                        dataList.add(indexPos, ad);
                        adCount++;
                    }
                    return;
                }
                return;
            }
        }
    }

}
