package com.belvilor.android.vertical_exo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.local.LocalApps;
import com.belvilor.android.framework.local.LocalSongs;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.vertical_exo.R;
import com.belvilor.android.vertical_exo.ad.ForceGeneralApkTask;
import com.belvilor.android.vertical_exo.components.TopicLike;
import com.belvilor.android.vertical_exo.config.Settings;
import com.belvilor.android.vertical_exo.forcerecomm.ForceRecommImport;
import com.belvilor.android.vertical_exo.utils.AdDownLoadUtil;

import io.vov.vitamio.Vitamio;

public class LaunchActivity extends BaseActivity implements View.OnClickListener {
	private static final int INIT_TIME = 2000;
	private static final int INIT_STOP_TIMED_MSG_ID = 0x01;
	private static final int INIT_STOP_INITED_MSG_ID = 0x02;
	private boolean inited;
	private boolean chosen;

	private Video mLaunchVideo;
	/**
	 * 启动启动页面
	 * @param context
	 */
	public static void invoke(Context context) {
		context.startActivity(new Intent(context, LaunchActivity.class));	
	}

	public static void invoke(Context context, String refer) {
		Intent i = new Intent(context, LaunchActivity.class);
		i.putExtra("refer", refer);
		context.startActivity(i);
	}

	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			stopMsg();
		}

		private void stopMsg() {
			// Two events must arrive before leaving: the INIT_TIME timer and the end of
			// Settings.sysInit. The first only sets inited; whichever comes second calls
			// stopActivity, so the splash stays up at least two seconds and until init finishes.
			if (inited) {
				stopActivity();
			} else {
				inited = true;
			}
		}

	};

	private void sniffProfile() {
		String[] profiles = Config.DEFAULT_PROFILES.split(",");
		if (profiles.length == 1) {
			PrefsUtil.saveProfile(profiles[0]);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so a build with a single default profile has it saved before
		// any later profile check.
		sniffProfile();
		super.onCreate(savedInstanceState);
		if (Config.CLIENT_TAG.equals("general_child") || Config.CLIENT_TAG.equals("general_video")) {
			Settings.initData();
			new ForceRecommImport().start();
			mLaunchVideo = ForceRecommImport.getLaunchVideo();
		}
		boolean fromForceRecom = getIntent().getBooleanExtra("fromForceRecom", false);
		// The profile chooser appears only with no launch video, no forced-recommend intent, no
		// saved profile, and checkDefaultTopics true; that call may itself save a profile as a
		// side effect.
		boolean needChooseProfile = mLaunchVideo == null && !fromForceRecom && checkDefaultTopics() && StringUtil.isNull(PrefsUtil.getProfile());
		if (needChooseProfile) {
			setContentView(R.layout.layer_init_choose);
			findViewById(R.id.rl_men).setOnClickListener(this);
			findViewById(R.id.rl_women).setOnClickListener(this);
		} else if(("general_child".equals(Config.CLIENT_TAG) || "general_aged".equals(Config.CLIENT_TAG) || "general_video".equals(Config.CLIENT_TAG))
				&& TopicDao.getInstance().countOf(Topic.class) == 0 && !hasDefaultTopic() && mLaunchVideo == null && !fromForceRecom) {
			// 没有可用的专题时先进入专题选择页
			TopicStartActivity.invoke(mContext, false);
			analytics();
			finish();
		} else {
			setContentView(R.layout.layer_init);
			mHandler.sendEmptyMessageDelayed(INIT_STOP_TIMED_MSG_ID, INIT_TIME);
			analytics();
		}
		init();
	}

	/**
	 * Returns false when default topics are already liked or the default topic name implies a
	 * gender, saving that profile; otherwise true.
	 */
	private boolean checkDefaultTopics() {
		if (hasDefaultTopic()) {
			if (PrefsUtil.getBooleanPrefs("has_topic_liked", false)) {
				return false;
			}
			if (Config.DEFAULT_TOPICNAME.startsWith("general_men")) {
				PrefsUtil.saveProfile("general_men");
				return false;
			} else if (Config.DEFAULT_TOPICNAME.startsWith("general_women")) {
				PrefsUtil.saveProfile("general_women");
				return false;
			}
		}
		return true;
	}

	private void analytics() {
		// Priority for the refer label: notification video, then polling message, then the
		// caller's refer; empty when none is present.
		String from = "";
		if (!StringUtil.isNull(getIntent().getStringExtra("notification_extra"))) {
			from = "ppv";
		} else if (getIntent().getLongExtra("extra_polling_msg", 0) != 0) {
			from = "ppm";
		} else if (!TextUtils.isEmpty(getIntent().getStringExtra("refer"))) {
			from = getIntent().getStringExtra("refer");
		}
		Analytics.getInstance().event("lh", "refer:" + from);
		Analytics.getInstance().flush();
	}

	private void init() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Settings.sysInit(LaunchActivity.this);
				// Sent before Vitamio.initialize and the launch counter, so leaving the splash
				// does not wait for them; they keep running on this thread.
				mHandler.sendEmptyMessage(INIT_STOP_INITED_MSG_ID);
				Vitamio.initialize(getApplicationContext());
				PrefsUtil.saveIntPrefs("flag_app_launch_count",
						PrefsUtil.getIntPrefs("flag_app_launch_count", 0) + 1);
			}
		}).start();

		AdDownLoadUtil.getInstance().initAdData(true);
		LocalSongs.uploadLocalSongs(this);
		LocalApps.uploadLocalApps(this);
		new ForceGeneralApkTask().start();
		MobclickAgent.onResume(this, getString(R.string.umeng_appid), Config.PARTNER_ID);
	}

	private void stopActivity() {
		PrefsUtil.saveLongPrefs("flag_latest_launch_date", System.currentTimeMillis());
		Intent intent = getIntent();
		boolean fromForceRecom = intent.getBooleanExtra("fromForceRecom", false);
		Intent mainIntent;
		// First run with default topics still unliked goes to the guide after liking them; every
		// other case goes to MainActivity.
		if (mLaunchVideo == null && !fromForceRecom && hasDefaultTopic() && !PrefsUtil.getBooleanPrefs("has_topic_liked", false)) {
			likeTopics();
			mainIntent = new Intent(this, GuideActivity.class);
		} else {
			mainIntent = new Intent(this, MainActivity.class);
		}
		String wid = intent.getStringExtra("notification_extra");
		String refer = intent.getStringExtra("notification_refer");
		String actionKey = intent.getStringExtra("notification_action_key");
		if (!StringUtil.isNull(wid)) {
			mainIntent.putExtra("notification_extra", wid);
			mainIntent.putExtra("notification_refer", refer);
			mainIntent.putExtra("notification_action_key", actionKey);
			Analytics.getInstance().event("clv", "v:" + wid, "from:" + refer, "action:" + actionKey);
		}

		if (fromForceRecom || mLaunchVideo != null) {
			String forceVideoWid = intent.getStringExtra("force_install_video_wid");
			if (mLaunchVideo != null) {
				// A launch video with an empty wid is passed as a null extra rather than the
				// object.
				mainIntent.putExtra("force_install_video", TextUtils.isEmpty(mLaunchVideo.wid) ? null : mLaunchVideo);
			} else {
				// Without a video wid in the intent no force_install_video extra is added and
				// MainActivity starts plain.
				if (!TextUtils.isEmpty(forceVideoWid)) {
					ScanVideo video = new ScanVideo();
					video.wid = forceVideoWid;
					video.title = intent.getStringExtra("force_install_launch_title");
					video.setPlayUrls(intent.getStringExtra("force_install_launch_urls"));
					video.bigImgUrl = intent.getStringExtra("force_install_launch_bigImgUrl");
					video.duration = intent.getLongExtra("force_install_launch_duration", 0);
					video.createTime = intent.getStringExtra("force_install_launch_createTime");
					video.watchCount = intent.getIntExtra("force_install_launch_watchCount", 0);
					video.sourceType = intent.getIntExtra("force_install_launch_sourceType", 0);
					video.cid = intent.getStringExtra("force_install_launch_cid");
					mainIntent.putExtra("force_install_video", video);
				}
			}
		} else {
			//不走启动视频逻辑时同步关注的专题
			syncLikeTopic();
		}
		startActivity(mainIntent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back is ignored so the splash cannot be left before stopActivity runs.
		return;
	}

	@Override
	public void onClick(View v) {
		// One choice a time: a second tap would start the next screen again.
		if (chosen) {
			return;
		}
		chosen = true;
		switch (v.getId()) {
		case R.id.rl_men:
			PrefsUtil.saveProfile("general_men");
			break;
		case R.id.rl_women:
			PrefsUtil.saveProfile("general_women");
			break;
		}
		Settings.refreshData();
		analytics();
		//没有默认专题的通用版客户端先进入专题选择页
		if (hasDefaultTopic() || (!Config.CLIENT_TAG.startsWith("general_"))) {
			// Counts as the second of the two stop events; the profile screen starts no timer, so
			// inited is set by the init thread and this message then starts stopActivity (or the
			// reverse order if init is slower).
			mHandler.sendEmptyMessage(INIT_STOP_INITED_MSG_ID);
		} else {
			TopicStartActivity.invoke(mContext, true);
		}
	}

	private void likeTopics() {
		if (!PrefsUtil.getBooleanPrefs("has_topic_liked", false)) {
			final String[] topics = Config.DEFAULT_TOPICIDS.split(",");
			if (topics.length != 0) {
				try {
					// Not joined: the UI thread goes on to GuideActivity while the like runs, and
					// has_topic_liked is saved when it succeeds.
					new Thread(new Runnable() {
						@Override
						public void run() {
							String res = TopicLike.doAction(TopicLike.ACTION_LIKE, Config.DEFAULT_TOPICIDS);
							// Success is any non-empty response containing the text "true".
							if (!StringUtil.isNull(res) && res.contains("true")) {
								PrefsUtil.saveBooleanPrefs("has_topic_liked", true);
								Analytics.getInstance().event("llt", "refer:" + getRefer(), "tids:" + Config.DEFAULT_TOPICIDS.replaceAll("[\\,]", "~"));
								for (String cid : topics) {
									Analytics.getInstance().event("ltc", "tid:" + cid);
								}
							}
						}
					}).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from a started activity closes the splash too.
		if (resultCode == RESULT_OK){
			finish();
		} else {
			// Back from the topic choice: the profile chooser takes a tap again.
			chosen = false;
		}
	}

	/**
	 * 同步用户关注的列表
	 */
	private void syncLikeTopic() {
		if (PrefsUtil.getBooleanPrefs("flag_sync_like_topic", false)) {
			return;
		}
		try {
			// Not joined, so the UI thread does not wait for the network; the flag is set only on
			// success, so a failed sync is tried again on the next launch.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (TopicLike.syncLikeTopics()) {
						PrefsUtil.saveBooleanPrefs("flag_sync_like_topic", true);
					}
				}
			}).start();
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	/**
	 * Both the default topic IDs and the topic name must be set.
	 */
	private boolean hasDefaultTopic() {
		return !StringUtil.isNull(Config.DEFAULT_TOPICIDS) && !StringUtil.isNull(Config.DEFAULT_TOPICNAME);
	}

	@Override
	public String getRefer() {
		return "plaunch";
	}

}
