/*
 * Asks the server, in the background, how many new feedback replies there are, and on some days
 * also fetches the preset texts. onPreExecute builds the query parameters on the UI thread.
 * doInBackground does the GET and returns the raw body, or null on any error. onPostExecute saves
 * the presets, then calls the listener when the count is above zero. The preset request runs until
 * one response containing presets has been saved for the current day.
 */
package com.belvilor.android.vertical_exo.feedback;

import android.os.AsyncTask;
import android.os.Build;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.utils.DateUtil;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.vertical_exo.WaquApplication;
import com.belvilor.android.vertical_exo.config.ParamBuilder;
import com.belvilor.android.vertical_exo.config.WaquAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *   获取新反馈信息
 */

public   class FetchFeedbackInfoTask extends AsyncTask<Void, Void, String> {

    /**
     * Optional. If it is not set before execute, the count is parsed but no one is told.
     */
    private OnFetchedFeedbackInfoListener listener;
    private ParamBuilder mParams;
    /**
     * The day captured before the request. onPostExecute saves it as the sync day, so the day
     * recorded is the one on which the request started.
     */
    private String mCurrentDay;

    public void setFetchedListener(OnFetchedFeedbackInfoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Built on the UI thread; doInBackground only reads it.
        mParams = new ParamBuilder();
        mParams.append("platform", "and");
        mParams.append("appName", Config.PACKAGE_ID);
        mParams.append("net", NetworkUtil.getNetMode());
        mParams.append("sysInfo", Build.VERSION.RELEASE);
        mParams.append("mobileInfo", Build.BRAND + "_" + Build.MODEL);
        mParams.append("version", Application.getInstance().getVersionName());
        mParams.append("appVersion", WaquApplication.getInstance().getVersionName());

        // 拉取预设
        mCurrentDay = DateUtil.getYearConcatDay();
        String synchTime = PrefsUtil.getStringPrefs("fb_info_synch_time", "");
        // Presets are requested when no sync day is stored or the stored day differs from today.
        // On the first run of a day fetchPreset=1 is sent; after a saved preset response, later
        // runs that day omit it.
        if (StringUtil.isNull(synchTime) || !synchTime.equals(mCurrentDay)) {
            mParams.append("fetchPreset", "1");
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = null;
        try {
            String url = WaquAPI.parseGetUrl(mParams.getParamList(), "http://feedback.example/fetch_new_count.json");
            // Any exception is logged and leaves result null, so onPostExecute then does nothing.
            result = ServiceManager.getNetworkService().getSync(url);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (!StringUtil.isNull(result)) {
            // 预设更新时间
            if (result.contains("appPreset") || result.contains("videoPreset")) {
                // The whole raw response is stored as the preset data, not just the preset parts.
                PrefsUtil.saveStringPrefs("flag_fetch_feedback_info", result);
                PrefsUtil.saveStringPrefs("fb_info_synch_time", mCurrentDay);
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optInt gives 0 when count is missing or not a number, so the listener is not
                // called.
                int count = jsonObject.optInt("count");
                if (count > 0 && listener != null) {
                    listener.onFetchedInfo(count);
                }

            } catch (JSONException e) {
                LogUtil.e(e);
            }
        }
    }
    /**
     * Callback run on the UI thread from onPostExecute, and only with a count above 0.
     */
    public interface OnFetchedFeedbackInfoListener{
        public void onFetchedInfo(int count);
    }

}
