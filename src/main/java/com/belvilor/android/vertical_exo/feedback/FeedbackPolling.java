/*
 * Checks the server for new feedback replies and delivers the result. doPolling starts a
 * FetchFeedbackInfoTask with this object as its listener. That task calls onFetchedInfo only when
 * the server's count is above zero. If the feedback center screen is on top, a broadcast tells it
 * to refresh. Otherwise a system notification announces the count and opens that screen when
 * tapped.
 */
package com.belvilor.android.vertical_exo.feedback;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.polling.IPolling;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.WaquApplication;
import com.belvilor.android.vertical_exo.ui.FeedbackCenterActivity;

/** 反馈中心轮询
 *
 */
public class FeedbackPolling implements IPolling ,FetchFeedbackInfoTask.OnFetchedFeedbackInfoListener{

    /**
     * Message MSG_FEEDBACK_POLLING is removed first so that a delayed request still pending on the
     * handler does not also fire.
     */
    @Override
    public void onFetchedInfo(int count) {
        WaquApplication.getInstance().mHandler.removeMessages(WaquApplication.MSG_FEEDBACK_POLLING);
        Activity currentActivity = WaquApplication.getInstance().getTopActivity();
        // The top Activity's class name is compared with the feedback center's, so only that exact
        // screen counts as open.
        if (currentActivity != null && currentActivity.getClass().getName().equals(FeedbackCenterActivity.class.getName()))
        {
            //当前反馈中心，直接刷新消息反馈中心列表
            Application.getInstance().sendBroadcast(new Intent("action_fb_center_polling"));
        }else{
           //反馈中心不在前台，发通知更新
           showNotification(count);
        }
    }

    @Override
    public void doPolling() {
        // An AsyncTask can run only once, so each poll builds a new task.
        FetchFeedbackInfoTask fetchFeedbackInfoTask = new FetchFeedbackInfoTask();
        fetchFeedbackInfoTask.setFetchedListener(this);
        fetchFeedbackInfoTask.execute();
    }

    /**
     * 设备轮询通知
     */
    private void showNotification(int count) {
        // Ticker text joins the app name with the reply count, for example count 2 gives "<app
        // name>回复了2条新消息".
        String tickertext = Application.getInstance().getString(R.string.app_name) + "回复了" + count + "条新消息";
        Notification notification = new Notification(R.drawable.app_icon, tickertext,
                System.currentTimeMillis());
        notification.defaults = Notification.DEFAULT_SOUND
                | Notification.DEFAULT_LIGHTS;
        // Auto-cancel removes the notification once it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        Intent notificationIntent = new Intent();
        // Marks the launch as coming from this notification, so the feedback center can tell it
        // apart from a normal entry.
        notificationIntent.putExtra("poll_push_message", 1);
        notificationIntent.setClass(Application.getInstance(), FeedbackCenterActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so all of these notifications open the same intent.
        PendingIntent contentIntent = PendingIntent.getActivity(Application.getInstance(), 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(Application.getInstance(), tickertext,
                "点击查看", contentIntent);
        NotificationManager notificationManager = (NotificationManager) Application.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 用当前时间生成通知ID，使每次显示的不同
        int notificationId = Integer.parseInt(String.valueOf(System.currentTimeMillis())
                .substring(5));
        // The id is the current millisecond time without its first five digits. A 13-digit value
        // keeps 8 digits, at most 99,999,999, which fits an int, so each notification usually gets
        // its own slot instead of replacing the last one.
        notificationManager.notify(notificationId, notification);
        // Logs the count to analytics whenever a notification is shown.
        Analytics.getInstance().event("pma", "count:" + count);
    }

}
