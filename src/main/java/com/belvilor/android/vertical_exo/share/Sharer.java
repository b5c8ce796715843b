package com.belvilor.android.vertical_exo.share;

import android.app.Activity;
import android.content.Intent;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.vertical_exo.config.WaquAPI;

/**
 * Shares a video through the system chooser: its title and its page.
 */
public class Sharer {

	public static void share(Activity activity, Video video, String refer, String topicCid) {
		// The text is the title, a space, then HOST + "v/" + wid as the page url.
		String text = video.title + " " + WaquAPI.HOST + "v/" + video.wid;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, video.title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
		// Logged when the chooser opens, not when a target has finished sharing.
		Analytics.getInstance().event("lsv", "wid:" + video.wid, "refer:" + refer, "cid:" + topicCid);
	}
}
