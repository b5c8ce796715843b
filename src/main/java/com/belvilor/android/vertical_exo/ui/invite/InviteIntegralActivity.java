/*
 * Shows the user's points history. initView installs an empty adapter, then requestData fetches up
 * to 50 entries for the current profile in the background and hands them to the adapter on the UI
 * thread.
 */
package com.belvilor.android.vertical_exo.ui.invite;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.config.ParamBuilder;
import com.belvilor.android.vertical_exo.config.WaquAPI;
import com.belvilor.android.vertical_exo.ui.BaseActivity;
import com.belvilor.android.vertical_exo.ui.invite.adapter.InviteIntegralAdapter;
import com.belvilor.android.vertical_exo.ui.invite.content.IntegralContent;

/**
 * 积分详情
 */
public class InviteIntegralActivity extends BaseActivity {

    private ListView mListView;
    private InviteIntegralAdapter mIntegralAdapter;

    /**
     * 入口
     * @param context
     */
    public static void invoke(Context context) {
        Intent intent = new Intent(context, InviteIntegralActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_invite_integral);
        initView();
        requestData();
    }

    public void initView() {
        mTitleBar.setNaviViewHide();
        mTitleBar.mTitleContent.setText("积分明细");

        mListView = (ListView) findViewById(R.id.v_list);
        mIntegralAdapter = new InviteIntegralAdapter(this);
        mListView.setAdapter(mIntegralAdapter);
    }

    public void requestData() {
        // Each call builds a new task because an AsyncTask instance runs only once; calls are not
        // deduplicated, so two calls fetch twice.
        new RequestTask().execute();
    }

    @Override
    public String getRefer() {
        return null;
    }

    private class RequestTask extends AsyncTask<Void, Void, String> {
        private String getUrl() {
            ParamBuilder pb = new ParamBuilder();
            // Start 0 and size 50 ask for only the first 50 entries.
            pb.append("start", 0);
            pb.append("size", 50);
            return WaquAPI.parseGetUrl(pb.getParamList(), String.format("http://api.example/v2_1/m/and/%s/integralHistory.json", PrefsUtil.getProfile()));
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the UI thread; the raw reply string goes to onPostExecute for parsing.
            return ServiceManager.getNetworkService().getSync(getUrl());
        }

        @Override
        protected void onPostExecute(String s) {
            IntegralContent integral = JsonUtil.fromJson(s, IntegralContent.class);
            // An empty list is ignored as well as a failed parse, so the screen keeps its current
            // rows instead of being cleared.
            if (integral == null || CommonUtil.isEmpty(integral.datas)) {
                return;
            }
            mIntegralAdapter.setList(integral.datas);
            // Needed so the ListView redraws with the new data.
            mIntegralAdapter.notifyDataSetChanged();
        }
    }
}
