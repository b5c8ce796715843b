package com.belvilor.android.vertical_exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.polling.AlarmSigner;
import com.belvilor.android.framework.store.dao.LdwEventDao;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.LdwEvent;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.components.EventFlushService;
import com.belvilor.android.vertical_exo.components.TopicLike;
import com.belvilor.android.vertical_exo.config.Constants;
import com.belvilor.android.vertical_exo.forcerecomm.ForceRecommImport;
import com.belvilor.android.vertical_exo.ui.*;
import com.belvilor.android.vertical_exo.utils.AdDownLoadUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

/** Launch, first run, main screen and background start-up, each from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private Application app;

	@Before
	public void setUp() {
		TestSupport.start();
		app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
		for (Topic t : TopicDao.getInstance().getAll(Topic.class)) {
			TopicDao.getInstance().delete(t);
		}
	}

	@Test
	public void firstRunChoosesProfileThenTopicsThenMain() {
		LaunchActivity launch = build(LaunchActivity.class, launcher());
		assertTrue(launch.findViewById(R.id.rl_women).isShown());
		launch.findViewById(R.id.rl_women).performClick();
		ShadowActivity.IntentForResult r = shadowOf(launch).getNextStartedActivityForResult();
		// Back from the topic choice: the chooser takes one more choice, and a second tap is ignored.
		shadowOf(launch).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
		launch.findViewById(R.id.rl_men).performClick();
		launch.findViewById(R.id.rl_women).performClick();
		assertEquals("general_men", PrefsUtil.getProfile());
		r = shadowOf(launch).getNextStartedActivityForResult();
		assertEquals(Constants.REQUEST_FLAG_CHOOSE_TOPIC, r.requestCode);
		assertNull(shadowOf(launch).getNextStartedActivityForResult());
		ActivityController<TopicStartActivity> sc = Robolectric.buildActivity(TopicStartActivity.class, r.intent).setup();
		sc.get().findViewById(R.id.btn_topic_start_done).performClick();
		assertEquals(sc.get().getString(R.string.topic_start_none), ShadowToast.getTextOfLatestToast());
		assertFalse(sc.get().isFinishing());
		assertTrue(TestSupport.waitFor(() -> text(sc.get().getWindow().getDecorView(), "搞笑") != null, 5000));
		// Rebuilt by the system (a rotation): the restored group page keeps its topics.
		TopicStartActivity start = sc.recreate().get();
		View done = start.findViewById(R.id.btn_topic_start_done);
		start.findViewById(R.id.v_view_pager).requestLayout(); // as a device's next frame would
		assertTrue(TestSupport.waitFor(() -> text(start.getWindow().getDecorView(), "搞笑") != null, 5000));
		text(start.getWindow().getDecorView(), "搞笑").performClick();
		done.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(start).getResultCode());
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(TopicDao.getInstance().liked("1001"));
		assertTrue(TestSupport.waitFor(() -> TestSupport.server().state.get("liked").toString().contains("1001"), 5000));
		shadowOf(launch).receiveResult(r.intent, Activity.RESULT_OK, null);
		assertTrue(launch.isFinishing());
	}

	@Test
	public void laterRunsWaitForTimerAndInitAndSyncLikesOnce() {
		PrefsUtil.saveProfile("general_women");
		ActivityController<LaunchActivity> c = Robolectric.buildActivity(LaunchActivity.class, launcher()).setup();
		Intent start = next();
		assertEquals(TopicStartActivity.class.getName(), start.getComponent().getClassName());
		assertFalse(start.getBooleanExtra("from_launch", true));
		assertTrue(c.get().isFinishing());
		keepLiked("1003");
		TopicLike.doAction(TopicLike.ACTION_LIKE, "1006");
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		// Holding AlarmSigner's lock stops Settings.sysInit at its alarms: only the 2 s timer can come.
		synchronized (AlarmSigner.class) {
			c = Robolectric.buildActivity(LaunchActivity.class, launcher()).setup();
			c.get().onBackPressed();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertNull(shadowOf(app).getNextStartedActivity());
			assertFalse(c.get().isFinishing());
		}
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(TopicDao.getInstance().liked("1003"));
		System.setProperty("http.proxyPort", port);
		assertTrue(TestSupport.waitFor(() -> PrefsUtil.getIntPrefs("flag_app_launch_count", 0) == 2, 5000));
		c = Robolectric.buildActivity(LaunchActivity.class, launcher()).setup();
		assertTrue(TestSupport.waitFor(() -> PrefsUtil.getIntPrefs("flag_app_launch_count", 0) == 3, 5000));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(app).getNextStartedActivity());
		long t0 = System.currentTimeMillis();
		// A slow backend: the sync waits for it, the splash does not.
		synchronized (TestSupport.server()) {
			assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		}
		assertTrue(System.currentTimeMillis() - t0 < 3000);
		assertTrue(TestSupport.waitFor(() -> TopicDao.getInstance().liked("1006") && !TopicDao.getInstance().liked("1003"), 5000));
		TopicLike.doAction(TopicLike.ACTION_LIKE, "1008");
		splash(launcher());
		assertFalse(TopicDao.getInstance().liked("1008"));
	}

	@Test
	public void defaultTopicsAreLikedThenGuideOpensMain() {
		String ids = Config.DEFAULT_TOPICIDS, name = Config.DEFAULT_TOPICNAME;
		Config.DEFAULT_TOPICIDS = "1002,1005";
		Config.DEFAULT_TOPICNAME = "mixed";
		try {
			LaunchActivity launch = build(LaunchActivity.class, launcher());
			Intent guide;
			long t0 = System.currentTimeMillis();
			// A slow backend: the like waits for it, the splash does not; a second tap starts nothing more.
			synchronized (TestSupport.server()) {
				launch.findViewById(R.id.rl_women).performClick();
				launch.findViewById(R.id.rl_women).performClick();
				guide = next();
			}
			assertTrue(System.currentTimeMillis() - t0 < 3000);
			assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
			assertTrue(TestSupport.waitFor(() -> PrefsUtil.getBooleanPrefs("has_topic_liked", false)
					&& PrefsUtil.getIntPrefs("flag_app_launch_count", 0) == 1, 5000));
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(app).getNextStartedActivity());
			assertTrue(TestSupport.server().state.get("liked").toString().contains("\"1002\",\"1005\""));
			build(GuideActivity.class, guide).findViewById(R.id.btn_guide_start).performClick();
			assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
			assertEquals(MainActivity.class.getName(), splash(launcher()).getComponent().getClassName());
			PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
			Config.DEFAULT_TOPICNAME = "general_men_life";
			assertEquals(GuideActivity.class.getName(), splash(launcher()).getComponent().getClassName());
			assertEquals("general_men", PrefsUtil.getProfile());
		} finally {
			Config.DEFAULT_TOPICIDS = ids;
			Config.DEFAULT_TOPICNAME = name;
		}
	}

	@Test
	public void handedVideosReachPlayActivity() throws Exception {
		File left = new File(Environment.getExternalStorageDirectory(), ForceRecommImport.FILE_NAME);
		left.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(left)) {
			w.write("{\"wid\":\"v10010002\",\"title\":\"t\"}");
		}
		assertEquals("v10010002", played(splash(launcher())));
		assertFalse(left.exists());
		PrefsUtil.saveProfile("general_men");
		keepLiked("1001");
		assertEquals("v10010003", played(splash(launcher().putExtra("notification_extra", "v10010003"))));
		assertEquals("v10010004", played(splash(launcher().putExtra("fromForceRecom", true)
				.putExtra("force_install_video_wid", "v10010004").putExtra("force_install_launch_title", "t"))));
	}

	@Test
	public void sysInitSetsUpBackgroundWork() throws Exception {
		PrefsUtil.saveProfile("general_men");
		keepLiked("1001");
		File stale = new File(FileHelper.getAppDir(), "stale");
		stale.getParentFile().mkdirs();
		stale.createNewFile();
		LdwEvent e = new LdwEvent();
		e.sent = true;
		LdwEventDao.getInstance().save(e);
		JsonObject st = TestSupport.server().state;
		st.getAsJsonObject("update").addProperty("minVersion", "2.0");
		st.getAsJsonObject("ads").getAsJsonArray("flow").get(0).getAsJsonObject().addProperty("of", 7);
		Robolectric.buildActivity(LaunchActivity.class, launcher()).setup();
		assertTrue(TestSupport.waitFor(() -> AdDownLoadUtil.getInstance().getOfSize() == 7
				&& PrefsUtil.getIntPrefs("flag_app_launch_count", 0) == 1
				&& "normal".equals(PrefsUtil.getStringPrefs("download_resolution", "")), 5000));
		MainActivity main = build(MainActivity.class, next());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		assertEquals(main, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
		assertFalse(stale.exists());
		assertTrue(new File(FileHelper.getRealDownloadsDir()).isDirectory());
		assertFalse(PrefsUtil.getStringPrefs("flag_download_resolu", "").isEmpty());
		assertNull(LdwEventDao.getInstance().getForEq(LdwEvent.class, "sent", true));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(2, alarms.getScheduledAlarms().size());
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (shadowOf(a.operation).isServiceIntent()) {
				assertEquals(EventFlushService.class.getName(), i.getComponent().getClassName());
			} else {
				assertEquals("waqu_ra_action", i.getAction());
				a.operation.send();
			}
		}
		assertTrue(TestSupport.waitFor(() -> !PrefsUtil.getStringPrefs("fb_info_synch_time", "").isEmpty(), 5000));
	}

	@Test
	public void mainShowsPagesFloatingWindowAndMeRows() {
		PrefsUtil.saveProfile("general_men");
		keepLiked("1001");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, splash(launcher())).setup();
		MainActivity m = c.get();
		ViewGroup tabs = m.findViewById(R.id.page_indicator);
		View bubble = m.mFloatingWin.getBubbleIv();
		assertTrue(TestSupport.waitFor(() -> !bubble.isShown(), 2000));
		assertEquals(2, tabs.getChildCount());
		tabs.getChildAt(1).performClick();
		assertTrue(bubble.isShown());
		assertEquals("V1.0", ((TextView) m.findViewById(R.id.tv_version)).getText().toString());
		int[] rows = {R.id.v_history, R.id.v_settings, R.id.v_feedback, R.id.v_keeped, R.id.v_share};
		Class<?>[] screens = {HistoryActivity.class, SettingsActivity.class, FeedbackCenterActivity.class, KeepedActivity.class,
				BlutoothShareActivity.class};
		for (int i = 0; i < rows.length; i++) {
			m.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
		}
		bubble.performClick();
		assertEquals(FeedbackCenterActivity.class.getName(), next().getComponent().getClassName());
		m.mFloatingWin.getMuteIv().performClick();
		assertFalse(PrefsUtil.getBooleanPrefs(Constants.FLAG_PRE_VIEW_MUTE, true));
		assertEquals(R.drawable.ic_mute, shadowOf(m.mFloatingWin.getMuteIv().getDrawable()).getCreatedFromResId());
		tabs.getChildAt(0).performClick();
		assertFalse(bubble.isShown());
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(bubble.isAttachedToWindow());
	}

	private Intent launcher() {
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	private static <T extends Activity> T build(Class<T> cls, Intent i) {
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Builds the splash and runs the clock until it starts the next screen. */
	private Intent splash(Intent i) {
		Robolectric.buildActivity(LaunchActivity.class, i).setup();
		return next();
	}

	/** The next screen the app starts, waiting a bounded time while the clock runs. */
	private Intent next() {
		Intent[] next = new Intent[1];
		TestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return (next[0] = shadowOf(app).getNextStartedActivity()) != null;
		}, 5000);
		return next[0];
	}

	private String played(Intent main) {
		build(MainActivity.class, main);
		Intent play = next();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		return ((Video) play.getSerializableExtra(Constants.EXTRA_VIDEO)).wid;
	}

	private static void keepLiked(String cid) {
		Topic t = new Topic();
		t.cid = cid;
		t.liked = true;
		TopicDao.getInstance().save(t);
	}

	private static TextView text(View v, String s) {
		if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = text(((ViewGroup) v).getChildAt(i), s);
			if (t != null) {
				return t;
			}
		}
		return null;
	}
}
