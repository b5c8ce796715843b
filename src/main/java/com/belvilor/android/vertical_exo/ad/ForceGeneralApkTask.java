package com.belvilor.android.vertical_exo.ad;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.vertical_exo.WaquApplication;
import com.belvilor.android.vertical_exo.config.ParamBuilder;
import com.belvilor.android.vertical_exo.config.WaquAPI;
import com.belvilor.android.vertical_exo.dialog.MAlertDialog;
import com.belvilor.android.vertical_exo.ui.LaunchActivity;

import org.json.JSONObject;

/**
 * 询问服务端当前版本是否必须升级，是则在当前界面提示下载。
 */
public class ForceGeneralApkTask extends Thread {

	@Override
	public void run() {
		// Runs on this worker thread. getSync blocks until the reply comes.
		String url = WaquAPI.parseGetUrl(new ParamBuilder().getParamList(), WaquAPI.FORCE_APK);
		String body = ServiceManager.getNetworkService().getSync(url);
		// No reply or an empty body means no upgrade is required.
		if (TextUtils.isEmpty(body)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(body);
			final String apkUrl = json.optString("url");
			// Both the update flag and a non-empty download url are needed.
			if (!json.optBoolean("update") || TextUtils.isEmpty(apkUrl)) {
				return;
			}
			// The default text is used when the server sends no desc.
			final String desc = json.optString("desc", "发现新版本，请下载安装后继续使用");
			// The dialog must be shown from the main thread.
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The splash closes within seconds and would take the dialog with it, so the
					// question waits for the screen after it.
					if (WaquApplication.getInstance().getTopActivity() instanceof LaunchActivity) {
						// Rechecks every 500 ms, with no limit, until the splash is no longer on
						// top.
						handler.postDelayed(this, 500);
					} else {
						showUpdate(desc, apkUrl);
					}
				}
			});
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	private void showUpdate(String desc, final String apkUrl) {
		// Null between a pause and the next resume; the prompt is then dropped, not retried.
		final Activity activity = WaquApplication.getInstance().getTopActivity();
		if (activity == null) {
			return;
		}
		MAlertDialog.showAlert(activity, "版本升级", desc, "立即下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
			}
		});
	}
}
