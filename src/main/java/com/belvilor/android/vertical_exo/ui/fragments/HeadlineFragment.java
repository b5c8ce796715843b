/*
 * Shows a pageable list of headline videos for one Topic passed in through the fragment arguments.
 * The root view is inflated once and reused across view recreations, and the adapter with its data
 * survives as long as the fragment does. RequestDataTask fetches pages on a background thread. The
 * first request drives the load status view, while "more" requests drive the list footer. The last
 * parsed response is kept in mVideosContent, and its last_post value is the cursor for the next
 * page.
 */
package com.belvilor.android.vertical_exo.ui.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.config.ParamBuilder;
import com.belvilor.android.vertical_exo.config.WaquAPI;
import com.belvilor.android.vertical_exo.content.VideosContent;
import com.belvilor.android.vertical_exo.ui.BaseActivity;
import com.belvilor.android.vertical_exo.ui.PlayActivity;
import com.belvilor.android.vertical_exo.ui.adapters.HeadlineVideoListAdapter;
import com.belvilor.android.vertical_exo.ui.extendviews.LoadStatusView;
import com.belvilor.android.vertical_exo.ui.widget.ScrollOverListView;

public class HeadlineFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        ScrollOverListView.OnPullDownListener, LoadStatusView.OnLoadErrorListener {

    /**
     * Load types: REQUEST_FIRST uses the full-screen status view, REQUEST_MORE uses the list's
     * load-more footer.
     */
    private static final int REQUEST_FIRST = 0;
    private static final int REQUEST_MORE = 1;

    private BaseActivity mContext;

    private View mRootView;
    private LoadStatusView mStatusView;
    private ScrollOverListView mListView;
    private HeadlineVideoListAdapter mAdapter;

    private Topic mTopic;

    /**
     * Last parsed page; null before the first response or after a response that failed to parse,
     * in which case the next request is sent without a start cursor.
     */
    private VideosContent mVideosContent;

    /**
     * Stores the topic as a Serializable argument so onCreate can read it back after recreation.
     */
    public static BaseFragment getInstance(Topic topic) {
        HeadlineFragment fragment = new HeadlineFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("topic", topic);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopic = (Topic) getArguments().getSerializable("topic");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only once keeps the loaded list and scroll state when the view is recreated.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.layer_headline, null);
            initView();
        }

        // The reused root view may still be attached to the old container. Detaching it avoids the
        // "child already has a parent" error when it is added again.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        return mRootView;
    }

    private void initView() {
        mStatusView = (LoadStatusView) mRootView.findViewById(R.id.lsv_status);
        mListView = (ScrollOverListView) mRootView.findViewById(R.id.sov_headline);

        // This runs only when mRootView is null but the adapter already exists. It shows the net
        // error state if no data was ever loaded, so the user can retry.
        if (mAdapter != null && CommonUtil.isEmpty(mAdapter.getList())) {
            mStatusView.setStatus(LoadStatusView.Status.STATUS_NET_ERROR);
        }
        // The first load is started only when the adapter is first created, not on later view
        // recreations.
        if (mAdapter == null) {
            mAdapter = new HeadlineVideoListAdapter(mContext, "pheadline");
            mAdapter.setAbsView(mListView);
            requestData(REQUEST_FIRST);
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnPullDownListener(this);
        mStatusView.setLoadErrorListener(this);
        mListView.setOnItemClickListener(this);
    }


    @Override
    public void onFragmentResume() {
        Analytics.getInstance().onPageStart("pheadline");
    }

    @Override
    public void onFragmentPause() {
        Analytics.getInstance().onPageEnd("pheadline");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Header views shift positions. Any out-of-range index or other exception is logged
            // instead of crashing.
            int pos = position - mListView.getHeaderViewsCount();
            PlayActivity.invoke(mContext, mAdapter.getList().get(pos), pos, "pheadline", "");
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    @Override
    public void refreshData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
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

    private void requestData(int type) {
        new RequestDataTask(type).execute();
    }

    private class RequestDataTask extends AsyncTask<Void, Void, String> {

        private int mLoadType;

        public RequestDataTask(int type) {
            mLoadType = type;
        }

        private String getRequestUrl() {
            ParamBuilder pb = new ParamBuilder();
            // Without a topic, an empty cid is sent; each page asks for 10 items.
            pb.append("cid", mTopic == null ? "" : mTopic.cid);
            pb.append("size", 10);
            // From the second request on, start carries the previous page's last_post value as the
            // paging cursor.
            if (mVideosContent != null) {
                pb.append("start", mVideosContent.last_post);
            }
            // The user profile from preferences is placed in the URL path.
            return WaquAPI.parseGetUrl(pb.getParamList(), String.format("http://video-portal.example/v2.1/m/and/v/%s/headline.json", PrefsUtil.getProfile()));
        }

        @Override
        protected void onPreExecute() {
            // "More" loads leave the status view alone, so the existing list stays visible.
            if (mLoadType == REQUEST_FIRST) {
                mStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs a blocking network call off the UI thread; the raw response string, possibly
            // null, goes to onPostExecute.
            return ServiceManager.getNetworkService().getSync(getRequestUrl());
        }

        @Override
        protected void onPostExecute(String data) {
            if (mLoadType == REQUEST_FIRST) {
                mStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION);
            } else if (mLoadType == REQUEST_MORE) {
                mListView.loadMoreComplete();
            }
            // Replaced on every response, so the cursor always comes from the latest page.
            mVideosContent = JsonUtil.fromJson(data, VideosContent.class);
            if (mVideosContent != null && !CommonUtil.isEmpty(mVideosContent.datas)) {
                // Pages are appended, not replaced, so the list grows with each "more" request.
                mAdapter.addAll(mVideosContent.datas);
                mAdapter.notifyDataSetChanged();
                mListView.setShowFooter();
            } else {
                // An empty first load shows the empty state when connected and the net error state
                // when offline.
                if (mLoadType == REQUEST_FIRST) {
                    mStatusView.setStatus(
                            NetworkUtil.isConnected(mContext) ? LoadStatusView.Status.STATUS_EMPTY : LoadStatusView.Status.STATUS_NET_ERROR);
                }
                // Hiding the footer stops further load-more attempts after an empty or failed
                // page.
                mListView.setHideFooter();
            }
        }

    }
}
