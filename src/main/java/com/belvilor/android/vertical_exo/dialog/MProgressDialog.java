package com.belvilor.android.vertical_exo.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * ProgressDialog is deprecated on newer platforms, so warnings are suppressed for the whole class.
 */
@SuppressWarnings("deprecation")
public class MProgressDialog {
    /**
     * 可按返回或外部取消的进度条对话框
     * @param context
     * @param msg
     * @return ProgressDialog
     */
    public static ProgressDialog cancelDialog(Context context,  String msg) {
        // indeterminate=true, a spinner with no percentage; cancelable=true, so back or a tap
        // outside closes it.
        return ProgressDialog.show(context, null, msg, true, true);
    }

    /**
     * 可按返回或外部取消的进度条对话框
     * @param context
     * @param title
     * @param msg
     * @return ProgressDialog
     */
    public static ProgressDialog cancelDialog(Context context, String title, String msg) {
        return ProgressDialog.show(context, title, msg, true, true);
    }
    /**
     * 可按返回或外部取消的进度条对话框
     * @param context
     * @param msgID 消息ID
     * @return ProgressDialog
     */
    public static ProgressDialog cancelDialog(Context context, int msgID) {
        // getString throws if msgID is not a valid string resource.
        return ProgressDialog.show(context, null, context.getString(msgID), true, true);
    }

    /**
     * 可按返回或外部取消的进度条对话框
     * @param context
     * @param titleID 标题ID
     * @param msgID  消息ID
     * @return ProgressDialog
     */
    public static ProgressDialog cancelDialog(Context context, int titleID,  int msgID) {
        return ProgressDialog.show(context, context.getString(titleID), context.getString(msgID), true, true);
    }

    /**
     * 不可按返回或外部取消的进度条对话框
     * @param context
     * @param msg  消息
     * @return ProgressDialog
     */
    public static ProgressDialog dialog(Context context, String msg) {
        // This variant uses the same indeterminate spinner as the cancelable ones. The caller must
        // dismiss it, because the user cannot.
        return ProgressDialog.show(context, null, msg, false);
    }

    /**
     * 不可按返回或外部取消的进度条对话框
     * @param context
     * @param title
     * @param msg
     * @return ProgressDialog
     */
    public static ProgressDialog dialog(Context context, String title, String msg) {
        return ProgressDialog.show(context, title, msg, false);
    }
    /**
     * 不可按返回或外部取消的进度条对话框
     * @param context
     * @param msgId 消息ID
     * @return ProgressDialog
     */
    public static ProgressDialog dialog(Context context, int msgId) {
        return ProgressDialog.show(context, null, context.getString(msgId), false);
    }

    /**
     * 不可按返回或外部取消的进度条对话框
     * @param context
     * @param titleID 标题ID
     * @param msgID 消息ID
     * @return ProgressDialog
     */
    public static ProgressDialog dialog(Context context, int titleID, int msgID) {
        return ProgressDialog.show(context, context.getString(titleID), context.getString(msgID), false);
    }

    /**
     * Null-tolerant dismiss. Exceptions are swallowed because dismissing after the window is gone
     * can throw.
     */
    public static void dismiss(ProgressDialog dialog) {
    	if(dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }

    
}
