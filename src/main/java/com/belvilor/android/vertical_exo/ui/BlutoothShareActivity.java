package com.belvilor.android.vertical_exo.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * 通过蓝牙等方式分享应用自身的安装包，发出后即关闭。
 */
public class BlutoothShareActivity extends BaseActivity {

	public static void invoke(Activity activity) {
		Intent intent = new Intent(activity, BlutoothShareActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// sourceDir is the installed APK's own path. It is sent as a file uri.
		File apk = new File(getApplicationInfo().sourceDir);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("application/vnd.android.package-archive");
		send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(apk));
		startActivity(Intent.createChooser(send, "分享应用"));
		// Finished at once. The chooser carries on without this screen.
		finish();
	}

	@Override
	public String getRefer() {
		return "pbtshare";
	}
}
