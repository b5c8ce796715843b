package com.belvilor.android.framework.parser;

import android.text.TextUtils;

import com.belvilor.android.framework.utils.PrefsUtil;

/**
 * Parser of video sites' play addresses; holds the download resolution the app saved.
 */
public class VideoSiteParser {

	private VideoResolu.Resolu mResolu = VideoResolu.Resolu.NORMAL;

	private static class VideoSiteParserHolder {
		private static VideoSiteParser instance = new VideoSiteParser();
	}

	public static VideoSiteParser getInstance() {
		return VideoSiteParserHolder.instance;
	}

	/**
	 * Read the saved download resolution, NORMAL when none is saved.
	 */
	public void init() {
		String saved = PrefsUtil.getStringPrefs("flag_download_resolu", "");
		mResolu = TextUtils.isEmpty(saved) ? VideoResolu.Resolu.NORMAL : VideoResolu.Resolu.valueOf(saved);
	}
}
