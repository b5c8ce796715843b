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

    private static class FeedbackTaskHolder {
        private static FeedbackTask instance = new FeedbackTask();
    }

    private FeedbackTask(){

    }

    public static FeedbackTask getInstance(){
        return FeedbackTaskHolder.instance;
    }

    public void execute(){
        new PostFeedback().execute();
    }

    /**
     * Posts every queued Feedback row. Failed rows stay in the queue for the next execute().
     */
    private class PostFeedback extends AsyncTask<Void,Void,Boolean>{

        private List<Feedback> feedbackList;

        /**
         * Optional fields are sent only when set. feedbackType is sent only when positive.
         */
        private HttpRequester getHttpRequester(Feedback fb) {
            HttpRequester httpRequester = new HttpRequester();
            Map<String, String> pb = new HashMap<String, String>();
            pb.put("info", fb.info);
            pb.put("pageSource", "ppm");
            if(fb.feedbackType > 0) {
                pb.put("feedbackType", String.valueOf(fb.feedbackType));
            }
            if(!StringUtil.isNull(fb.sessId)) {
                pb.put("sessId", String.valueOf(fb.sessId));
            }
            if(!StringUtil.isNull(fb.messageId)) {
                pb.put("messageId", String.valueOf(fb.messageId));
            }
            if(!StringUtil.isNull(fb.contact)){
                pb.put("contact", fb.contact);
            }
            if(!StringUtil.isNull(fb.preInfoIds)){
                pb.put("preInfoIds", fb.preInfoIds);
            }
            // Video fields are sent only when there is a wid, and title and url go with it even if
            // they are null.
            if(!StringUtil.isNull(fb.videoWid)){
                pb.put("wid", fb.videoWid);
                pb.put("videoTitle", fb.videoTitle);
                pb.put("videoUrl", fb.videoUrl);
            }
            pb.put("platform", "and");
            pb.put("appName", Config.PACKAGE_ID);
            pb.put("version", Application.getInstance().getVersionName());
            pb.put("mobileInfo", Build.BRAND + "_" + Build.MODEL);
            pb.put("sysInfo", Build.VERSION.RELEASE);
            pb.put("net", NetworkUtil.getNetMode());
            pb.put("sid", DeviceUtil.getMacAddress());
            httpRequester.setParams(pb);
            return httpRequester;
        }

        @Override
        protected void onPreExecute() {
            //获取反馈中心队列中的反馈
            feedbackList = FeedbackDao.getInstance().getAll(Feedback.class);
        }


        @Override
        protected Boolean doInBackground(Void... params) {
           boolean hasOk = false;
           for (Feedback feedback : feedbackList){
               // Each item is posted synchronously, one after another. Only status 200 counts as
               // delivered.
               int statusCode = ServiceManager.getNetworkService().postSync("http://feedback.example/send.json",getHttpRequester(feedback));
               if(statusCode == HttpURLConnection.HTTP_OK){
                   //数据成功了
                   FeedbackDao.getInstance().delete(feedback);
                   hasOk = true;
               }
           }
            // True if at least one item was delivered, even if others failed.
            return hasOk;
        }

        @Override
        protected void onPostExecute(Boolean aVoid) {
          // After any success, message 10001 is scheduled on the app handler 60 seconds later.
          if (aVoid){
              WaquApplication.getInstance().mHandler
                      .sendEmptyMessageDelayed(WaquApplication.MSG_FEEDBACK_POLLING, 60000L);
          }
        }
    }

    }
