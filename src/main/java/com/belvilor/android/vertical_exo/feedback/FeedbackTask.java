/*
 * Sends queued feedback to the server in the background. execute starts a new PostFeedback task.
 * That task reads the queued Feedback rows on the UI thread, posts each one in turn, and deletes a
 * row only when its post returns HTTP 200, so failed items stay queued for the next call. When at
 * least one post succeeds, it schedules a delayed MSG_FEEDBACK_POLLING on the app handler, which
 * starts the reply polling done elsewhere.
 */
package com.belvilor.android.vertical_exo.feedback;

import android.os.AsyncTask;
import android.os.Build;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.net.HttpRequester;
import com.belvilor.android.framework.utils.DeviceUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.vertical_exo.WaquApplication;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 发送反馈
 *
 */
public class FeedbackTask {

    /**
     * Holder idiom: the single FeedbackTask is created lazily on the first getInstance call.
     */
    private static class FeedbackTaskHolder {
        private static FeedbackTask instance = new FeedbackTask();
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private FeedbackTask(){

    }

    public static FeedbackTask getInstance(){
        return FeedbackTaskHolder.instance;
    }

    /**
     * Each call starts a new AsyncTask, because one task object can run only once.
     */
    public void execute(){
        new PostFeedback().execute();
    }

    private class PostFeedback extends AsyncTask<Void,Void,Boolean>{

        /**
         * Filled in onPreExecute and only read by doInBackground, which runs after it.
         */
        private List<Feedback> feedbackList;

        /**
         * Builds the form parameters for one Feedback. info and pageSource are always sent.
         * feedbackType is sent only when it is above 0, and each optional string only when it is
         * not empty. The device and app fields at the end are added to every request.
         */
        private HttpRequester getHttpRequester(Feedback fb) {
            HttpRequester httpRequester = new HttpRequester();
            Map<String, String> params = new HashMap<String, String>();
            params.put("info", fb.info);
            params.put("pageSource", "ppm");
            if(fb.feedbackType > 0) {
                params.put("feedbackType", String.valueOf(fb.feedbackType));
            }
            if(!StringUtil.isNull(fb.sessId)) {
                params.put("sessId", fb.sessId);
            }
            if(!StringUtil.isNull(fb.messageId)) {
                params.put("messageId", fb.messageId);
            }
            if(!StringUtil.isNull(fb.contact)){
                params.put("contact", fb.contact);
            }
            if(!StringUtil.isNull(fb.preInfoIds)){
                params.put("preInfoIds", fb.preInfoIds);
            }
            // videoTitle and videoUrl are sent only along with a non-empty videoWid, and then as
            // they are, even if they are empty.
            if(!StringUtil.isNull(fb.videoWid)){
                params.put("wid", fb.videoWid);
                params.put("videoTitle", fb.videoTitle);
                params.put("videoUrl", fb.videoUrl);
            }
            params.put("platform", "and");
            params.put("appName", Config.PACKAGE_ID);
            params.put("version", Application.getInstance().getVersionName());
            params.put("mobileInfo", Build.BRAND + "_" + Build.MODEL);
            params.put("sysInfo", Build.VERSION.RELEASE);
            params.put("net", NetworkUtil.getNetMode());
            params.put("sid", DeviceUtil.getMacAddress());
            httpRequester.setParams(params);
            return httpRequester;
        }

        @Override
        protected void onPreExecute() {
            //获取反馈中心队列中的反馈
            feedbackList = FeedbackDao.getInstance().getAll(Feedback.class);
        }


        @Override
        protected Boolean doInBackground(Void... params) {
           // Becomes true after the first 200 response and never goes back, so the result means at
           // least one item was sent.
           boolean hasOk = false;
           for (Feedback feedback : feedbackList){
               // Posts are synchronous and in list order. Any non-200 status leaves the row in the
               // queue for a later execute.
               int statusCode = ServiceManager.getNetworkService().postSync("http://feedback.example/send.json",getHttpRequester(feedback));
               if(statusCode == HttpURLConnection.HTTP_OK){
                   //数据成功了
                   FeedbackDao.getInstance().delete(feedback);
                   hasOk = true;
               }
           }
            return hasOk;
        }

        @Override
        protected void onPostExecute(Boolean success) {
          // After any success, message MSG_FEEDBACK_POLLING is scheduled on the app handler 60 seconds
          // later.
          if (success){
              WaquApplication.getInstance().mHandler
                      .sendEmptyMessageDelayed(WaquApplication.MSG_FEEDBACK_POLLING, 60000L);
          }
        }
    }

    }
