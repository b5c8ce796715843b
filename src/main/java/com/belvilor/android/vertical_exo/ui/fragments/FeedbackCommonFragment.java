/*
 * Shows a help/FAQ web page in a WebView, picking the page from the build's client tag when the
 * view is created. reLoad sets up the WebView before loading the URL: it applies the settings,
 * installs a client and routes downloads to an external viewer. The client keeps http and https
 * links inside the WebView and hands any other scheme to the system. Analytics page start and end
 * events are sent when the fragment resumes and pauses.
 */
package com.belvilor.android.vertical_exo.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.ui.FeedbackCenterActivity;

public class FeedbackCommonFragment extends BaseFragment {

    private FeedbackCenterActivity mContext;

    private WebView mWebView;

    public static FeedbackCommonFragment getInstance() {
        return new FeedbackCommonFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a FeedbackCenterActivity.
        mContext = (FeedbackCenterActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layer_fb_my_common, null);
        mWebView = (WebView) view.findViewById(R.id.fb_common_webview);

        // Comparing the literal to CLIENT_TAG means a null tag also falls through to the vertical
        // FAQ page, as does any tag other than the two listed.
        if ("general_video".equals(Config.CLIENT_TAG)) {
            reLoad("http://www.video-portal.example/help/faq_general_video_1.2.2.html");
        } else if ("general_aged".equals(Config.CLIENT_TAG)) {
            reLoad("http://www.video-portal.example/help/faq_general_aged_1.2.2.html");
        } else {
            reLoad("http://www.video-portal.example/help/faq_vertical_3.3.2.html");
        }

        return view;
    }

    @Override
    public void onFragmentResume() {
        Analytics.getInstance().onPageStart("pfcommon");
    }

    @Override
    public void onFragmentPause() {
        Analytics.getInstance().onPageEnd("pfcommon");
    }

    /**
     * Settings, client and download listener are applied again on each call. mWebView must already
     * be set by onCreateView, otherwise this throws NullPointerException.
     */
    protected void reLoad(String url) {
        initWebSettings();
        mWebView.setWebViewClient(new MyWebViewClient());
        setDownloadListener();
        mWebView.loadUrl(url);
    }

    protected void initWebSettings() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    protected void setDownloadListener() {
        // Downloads are not saved in the app; the URL is opened with an ACTION_VIEW intent. A
        // failure such as no activity handling the URI is only logged.
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        });
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean ret;
            // Both http and https pass this prefix test and get default handling. For example, a
            // tel: link goes to notifyOtherSchema, the current load is stopped, and returning true
            // keeps the WebView from loading it.
            if (url.startsWith("http")) {
                ret = super.shouldOverrideUrlLoading(view, url);
            } else {
                notifyOtherSchema(url);
                mWebView.stopLoading();
                ret = true;
            }
            return ret;
        }


        /**
         * Builds an intent with no action, only the parsed URI as data, and starts it. Any
         * exception from starting it is logged and otherwise ignored.
         */
        private void notifyOtherSchema(String url) {
            try {
                Intent it = new Intent();
                it.setData(Uri.parse(url));
                startActivity(it);
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }
}
