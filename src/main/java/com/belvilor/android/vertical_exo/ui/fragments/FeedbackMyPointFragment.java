/*
 * Lists the user's feedback sessions fetched from a feedback server and opens a session screen
 * when one is tapped. onCreateView wires the list, adapter and load status view, then calls
 * syncSessionList. That method shows the loading state, sends a GET carrying platform and device
 * details, and on completion fills the adapter and scrolls to the last entry. The status view's
 * retry calls syncSessionList again. Analytics page events are sent on fragment resume and pause.
 */
package com.belvilor.android.vertical_exo.ui.fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.config.ParamBuilder;
import com.belvilor.android.vertical_exo.config.WaquAPI;
import com.belvilor.android.vertical_exo.content.FbMessageSessionContent;
import com.belvilor.android.vertical_exo.ui.FeedbackCenterActivity;
import com.belvilor.android.vertical_exo.ui.FeedbackSessionActivity;
import com.belvilor.android.vertical_exo.ui.adapters.FbSessionAdapter;
import com.belvilor.android.vertical_exo.ui.extendviews.LoadStatusView;

import java.net.HttpURLConnection;

public class FeedbackMyPointFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, LoadStatusView.OnLoadErrorListener {

    private FeedbackCenterActivity mContext;

    private ListView mListView;
    private LoadStatusView mLoadStatusView;

    private FbSessionAdapter mAdapter;

    public static FeedbackMyPointFragment getInstance() {
        return new FeedbackMyPointFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the host is a FeedbackCenterActivity; mContext is later
        // passed to the adapter and to the session screen.
        mContext = (FeedbackCenterActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layer_fb_my_point, null);
        mListView = (ListView) view.findViewById(R.id.lv_fb_reply_list);
        mLoadStatusView = (LoadStatusView) view
                .findViewById(R.id.lsv_load_fb_center);

        mAdapter = new FbSessionAdapter(mContext);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mLoadStatusView.setLoadErrorListener(this);

        // Every view creation starts a fresh network sync, so returning to this fragment refetches
        // the list.
        syncSessionList();
        return view;
    }

    @Override
    public void onFragmentResume() {
        Analytics.getInstance().onPageStart("pfpoint");
    }

    @Override
    public void onFragmentPause() {
        Analytics.getInstance().onPageEnd("pfpoint");
    }

    private void showLoading() {
        mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING);
    }

    private void finishLoading() {
        mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION);
    }

    @Override
    public void onError() {
        // Retry from the error state simply runs the whole sync again, including the loading
        // indicator.
        syncSessionList();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // Subtracting header views maps the list position to an adapter index; with no headers,
        // position 0 is the first session.
        FeedbackSessionActivity.invoke(mContext,
                mAdapter.getList().get(position - mListView.getHeaderViewsCount()));
    }

    /**
     * 同步反馈列表
     */
    public void syncSessionList() {
        showLoading();
        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.append("platform", "and");
        paramBuilder.append("appName", Config.PACKAGE_ID);
        paramBuilder.append("version", Application.getInstance().getVersionName());
        paramBuilder.append("mobileInfo", Build.BRAND + "_"
                + Build.MODEL);
        paramBuilder.append("sysInfo", Build.VERSION.RELEASE);
        paramBuilder.append("net", NetworkUtil.getNetMode());
        // The request is asynchronous; onComplete updates the views when the response arrives, so
        // the view must still exist at that point.
        ServiceManager.getNetworkService().get(WaquAPI.parseGetUrl(paramBuilder.getParamList(),
                "http://feedback.video-portal.example/lm.json"), new RequestListener() {

            @Override
            public void onComplete(int code, String data) {
                finishLoading();
                // The net error state is shown only when the request failed and nothing is listed
                // yet. If earlier sessions are already shown, a failed response falls through to
                // parsing and the current list is kept unless the data parses to sessions.
                if (code != HttpURLConnection.HTTP_OK && mAdapter.getCount() == 0) {
                    mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_NET_ERROR);
                    return;
                }
                FbMessageSessionContent content = JsonUtil
                        .fromJson(data, FbMessageSessionContent.class);
                // A null or empty result leaves the previous list untouched instead of clearing
                // it.
                if (content != null && !CommonUtil.isEmpty(content.datas)) {
                    mAdapter.setList(content.datas);
                    mAdapter.notifyDataSetChanged();
                    // Selecting index size-1 scrolls to the last session; for 5 sessions that is
                    // index 4.
                    mListView.setSelection(content.datas.size() - 1);
                }
            }
        });
    }

}
