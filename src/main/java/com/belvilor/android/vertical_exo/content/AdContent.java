/*
 * Holds one ad entry read by Gson from JSON: an id, up to three creatives keyed by slot (pre,
 * pause, info), the placement numbers of and pos, a ratio and click actions. The TYPE_ constants
 * name the same three slots as those fields.
 */
package com.belvilor.android.vertical_exo.content;

import com.google.gson.annotations.Expose;

public class AdContent {

	@Expose
	public String adid;
	@Expose
	public Ad pre;
	@Expose
	public Ad pause;
	@Expose
	public Ad info;

	@Expose
	public int of;//跟在第几个后面
	@Expose
	public int pos;//位置（应该在第几个）
	
	@Expose
	public float ratio;

	@Expose
	public Action actions;

	/**
	 * Media and button texts for one slot; any key missing from the JSON leaves its field null or
	 * 0.
	 */
	public class Ad {
		@Expose
		public String video;
		@Expose
		public String image;
		@Expose
		public String desc;
		@Expose
		public String confirm_icon;
		@Expose
		public String confirm_bg;
		@Expose
		public String close_desc;
		@Expose
		public String download_desc;
		@Expose
		public int duration;
	}

	public class Action {
		@Expose
		public ClickAction click;
	}

	public class ClickAction {
		@Expose
		public OpenUrl openurl;
		@Expose
		public Download download;

		public class OpenUrl {
			@Expose
			public String url;
		}

		public class Download {
			@Expose
			public String appname;
			@Expose
			public String pkgname;
			@Expose
			public String url;
		}

	}

	public static final String TYPE_PRE = "pre";
	public static final String TYPE_PAUSE = "pause";
	public static final String TYPE_INFO = "info";

}
