package com.belvilor.android.vertical_exo;

import static com.belvilor.android.vertical_exo.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.belvilor.android.framework.store.dao.*;
import com.belvilor.android.framework.store.model.*;
import com.belvilor.android.framework.utils.*;
import com.belvilor.android.vertical_exo.config.Constants;
import com.belvilor.android.vertical_exo.content.model.*;
import com.belvilor.android.vertical_exo.share.sina.SinaAgent;
import com.belvilor.android.vertical_exo.ui.*;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.time.Duration;

/** Play screen, headline, history, kept videos and playlists, from the screens that open them. */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {

	@Before
	public void setUp() {
		TestSupport.start();
		PrefsUtil.saveProfile("general_men");
		FileHelper.init();
		// Local tables are emptied so each test starts with no history, kept videos, playlists,
		// topics or ads.
		clear(HisVideoDao.getInstance(), HisVideo.class);
		clear(KeepVideoDao.getInstance(), KeepVideo.class);
		clear(PlaylistDao.getInstance(), Playlist.class);
		clear(TopicDao.getInstance(), Topic.class);
		clear(AdContentDao.getInstance(), Advertisement.class);
	}

	@Test
	public void playScreenFromTopicList() {
		PlayActivity play = playFromTopic("1002");
		assertNotNull(HisVideoDao.getInstance().getForEq(HisVideo.class, "wid", "v10020004"));
		tapRow(play, 3);
		assertEquals("山海之旅 第1集", text(play, R.id.tv_title_content));
		click(play.findViewById(R.id.ll_playlists), "美食探店合集");
		// Switching to another playlist's video happens in the background.
		assertTrue(waitFor(() -> "v10020001".equals(play.getCurVideo().wid), 5000));
		end(play);
		assertEquals("v10020002", play.getCurVideo().wid);
		play.findViewById(R.id.iv_title_menu).performClick();
		assertNotNull(find(menu(), "收藏"));
		click(menu(), "分享");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(play).getNextStartedActivity().getAction());
	}

	@Test
	public void nextVideoBySourceAndPlayRecords() {
		PlayActivity play = playFromTopic("1001");
		tapRow(play, 2);
		end(play);
		// With the list as the source, each end moves to the next video in that list order.
		assertEquals("v10010007", play.getCurVideo().wid);
		end(play);
		assertEquals("v10010004", play.getCurVideo().wid);
		PlayActivity inList = playFromTopic("1002");
		click(inList.findViewById(R.id.v_topic_view), "美食");
		// Tapping a topic in the topic view makes that topic the source for the next video.
		assertTrue(waitFor(() -> inList.mVideoSource == PlayActivity.VideoSource.TOPIC_VIDEO, 5000));
		end(inList);
		assertEquals("v10020003", inList.getCurVideo().wid);
		PrefsUtil.saveBooleanPrefs(Constants.FLAG_AUTO_PLAY_NEXT, false);
		// With auto-play-next off, reaching the end keeps the current video.
		end(inList);
		assertEquals("v10020003", inList.getCurVideo().wid);
		click(inList.findViewById(R.id.v_topic_view), "喜欢");
		assertTrue(waitFor(() -> find(inList.findViewById(R.id.ll_recom_topics), "喜欢「美食」的人还喜欢：") != null, 5000));
	}

	@Test
	public void actionBarOnPlayScreen() {
		PlayActivity play = playFromTopic("1002");
		play.findViewById(R.id.iv_keep).performClick();
		assertEquals("已保存", text(play, R.id.iv_keep));
		play.findViewById(R.id.iv_share).performClick();
		Intent share = shadowOf(play).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("v/v10020004"));
		// A successful SSO result is expected to broadcast share success.
		shadowOf(play).callOnActivityResult(SinaAgent.REQUEST_CODE_SSO, Activity.RESULT_OK, null);
		assertEquals(Constants.ACTION_SHARE_SUCCESS, shadowOf(play.getApplication()).getBroadcastIntents().get(0).getAction());
		play.findViewById(R.id.iv_feedback).performClick();
		assertEquals(FeedbackCenterActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
		play.findViewById(R.id.tv_listen_video).performClick();
		assertEquals("看视频", text(play, R.id.tv_listen_video));
		assertEquals(View.VISIBLE, play.findViewById(R.id.tv_listen_cover).getVisibility());
	}

	@Test
	public void headlineFromTopTopic() {
		// This device likes one topic, so the home page fills and shows the headline cell.
		TestSupport.server().state.getAsJsonObject("liked").add(DeviceUtil.getMacAddress(), JsonParser.parseString("[\"1001\"]"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = main.getWindow().getDecorView();
		assertTrue(waitFor(() -> find(home, "头条") != null, 5000));
		for (JsonElement t : TestSupport.server().state.getAsJsonArray("topics")) {
			t.getAsJsonObject().addProperty("headline", false);
		}
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		ShadowConnectivityManager net = shadowOf(cm);
		net.setActiveNetworkInfo(null);
		click(home, "头条");
		HeadlineActivity headline = next(main, HeadlineActivity.class, Constants.REQUEST_FLAG_HEADLINE);
		View root = headline.getWindow().getDecorView();
		assertTrue(waitFor(() -> find(root, "网络错误，点击重试") != null, 5000));
		// Resets server state to data.json, undoing the headline flags changed above, and points
		// the proxy at it again.
		TestSupport.start();
		net.setActiveNetworkInfo(online);
		click(root, "网络错误，点击重试");
		assertTrue(waitFor(() -> root.findViewById(R.id.sov_headline) != null
				&& ((AbsListView) root.findViewById(R.id.sov_headline)).getCount() > 1, 5000));
		assertNotNull(find(root, "娱乐快讯"));
		((AbsListView) root.findViewById(R.id.sov_headline)).performItemClick(null, 0, 0);
		assertEquals("v20010004", next(headline, PlayActivity.class, Constants.REQUEST_FLAG_PLAY).getCurVideo().wid);
		headline.finish();
		// Finishing the headline screen returns RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(headline).getResultCode());
	}

	@Test
	public void historyFromMePage() {
		for (int i = 1; i <= 3; i++) {
			HisVideo h = new HisVideo();
			h.wid = "v1001000" + i;
			h.title = "爆笑瞬间 第" + i + "集";
			h.duration = 97000;
			// The first entry is watched to its full duration. The others stop at 10000 and 15000
			// ms.
			h.msec = i == 1 ? 97000 : 5000 * i;
			// Entries are 1 ms apart, newest last. The list shows the newest first: position 0 is
			// i=3, position 1 is i=2, position 2 is i=1.
			h.updateTime = System.currentTimeMillis() - 10 + i;
			h.playUrls = "http://videos.example/play/" + h.wid + ".mp4";
			HisVideoDao.getInstance().save(h);
		}
		Intent open = fromMe(R.id.v_history);
		ActivityController<HistoryActivity> c = Robolectric.buildActivity(HistoryActivity.class, open).setup();
		HistoryActivity his = c.get();
		assertEquals("新观看3个视频", text(his, R.id.tv_top_tip));
		EditText search = his.findViewById(R.id.et_search);
		search.setText("第2");
		assertEquals("快速查寻看过的1个视频", search.getHint().toString());
		search.setText("");
		AbsListView list = his.findViewById(R.id.lv_owner_list);
		list.performItemClick(null, 2, 2);
		// A fully watched entry restarts from 0.
		assertEquals(0, shadowOf(his).getNextStartedActivityForResult().intent.getLongExtra("extra_msec", -1));
		list.performItemClick(null, 1, 1);
		IntentForResult r = shadowOf(his).getNextStartedActivityForResult();
		assertEquals(10000, r.intent.getLongExtra("extra_msec", -1));
		stopAfter(Robolectric.buildActivity(PlayActivity.class, r.intent).setup(), 2000);
		// 10000 ms start plus 2000 ms of play gives 12000, within 300.
		assertEquals(12000, HisVideoDao.getInstance().getForEq(HisVideo.class, "wid", "v10010002").msec, 300);
		shadowOf(his).receiveResult(r.intent, Activity.RESULT_OK, null);
		// Once the result comes back, the video just played moves to the top.
		assertEquals("v10010002", ((Video) list.getItemAtPosition(0)).wid);
		row(list, 0).findViewById(R.id.iv_menu).performClick();
		click(menu(), "删除");
		assertEquals(2, HisVideoDao.getInstance().countOf(HisVideo.class));
		c.pause().stop().destroy();
		// A new screen after the first visit no longer shows the new-views tip.
		assertFalse(Robolectric.buildActivity(HistoryActivity.class, open).setup().get().findViewById(R.id.tv_top_tip).isShown());
	}

	@Test
	public void keptVideosFromMePage() {
		PlayActivity play = playFromTopic("1002");
		play.findViewById(R.id.iv_keep).performClick();
		assertTrue(waitFor(() -> FileHelper.isVideoDownloaded("v10020004"), 5000));
		ActivityController<KeepedActivity> c = Robolectric.buildActivity(KeepedActivity.class, fromMe(R.id.v_keeped)).setup();
		AbsListView list = c.get().findViewById(R.id.lv_keeped);
		assertEquals("已下载", info(list, 0));
		click(keepMenu(list, 0), "删除文件");
		assertFalse(FileHelper.isVideoDownloaded("v10020004"));
		assertEquals("未下载", info(list, 0));
		assertNull(find(keepMenu(list, 0), "删除文件"));
		// The keeps and the unkeep run while holding the server's monitor. The wait below expects
		// neither new download to finish.
		synchronized (TestSupport.server()) {
			for (int p = 2; p <= 3; p++) {
				tapRow(play, p);
				play.findViewById(R.id.iv_keep).performClick();
			}
			c.pause().resume();
			click(keepMenu(list, 1), "取消收藏");
		}
		assertFalse(waitFor(() -> FileHelper.isVideoDownloaded("v10030001")
				|| FileHelper.isVideoDownloaded("v10030002"), 1500));
		// Three videos were kept and one was unkept.
		assertEquals(2, list.getCount());
		list.performItemClick(null, 0, 0);
		assertEquals("v10020004", ((Video) shadowOf(c.get()).getNextStartedActivity().getSerializableExtra(Constants.EXTRA_VIDEO)).wid);
	}

	@Test
	public void playlistsSavedOnPlayScreenAreKept() {
		ViewGroup playlists = playFromTopic("1002").findViewById(R.id.ll_playlists);
		playlists.getChildAt(1).findViewById(R.id.iv_menu).performClick();
		click(menu(), "全部收藏");
		// Keeping the whole playlist adds its 3 videos.
		assertTrue(waitFor(() -> KeepVideoDao.getInstance().countOf(KeepVideo.class) == 3, 5000));
		playlists.getChildAt(0).findViewById(R.id.iv_menu).performClick();
		click(menu(), "保存专辑");
		KeepedActivity kept = Robolectric.buildActivity(KeepedActivity.class, fromMe(R.id.v_keeped)).setup().get();
		click(kept.findViewById(R.id.page_indicator), "专辑");
		AbsListView grid = kept.findViewById(R.id.gv_relate_playlist);
		grid.performItemClick(null, 0, 0);
		PlayListActivity pl = next(kept, PlayListActivity.class, Constants.REQUEST_FLAG_PLAYLIST);
		assertTrue(waitFor(() -> shadowOf(pl).peekNextStartedActivityForResult() != null, 5000));
		Intent play = shadowOf(pl).getNextStartedActivityForResult().intent;
		stopAfter(Robolectric.buildActivity(PlayActivity.class, play).setup(), 3000);
		shadowOf(pl).receiveResult(play, Activity.RESULT_OK, null);
		back(pl, kept);
		grid.performItemClick(null, 0, 0);
		Intent resume = shadowOf(kept).getNextStartedActivityForResult().intent;
		assertEquals("v10020001", ((Video) resume.getSerializableExtra(Constants.EXTRA_VIDEO)).wid);
		// Playback resumes where stopAfter left it, about 3000 ms in.
		assertEquals(3000, resume.getLongExtra("extra_msec", 0), 300);
		click(plMenu(pl), "全部收藏");
		assertEquals(6, KeepVideoDao.getInstance().countOf(KeepVideo.class));
		click(plMenu(pl), "删除");
		back(pl, kept);
		// Once the delete result comes back, the saved playlist grid is empty.
		assertEquals(0, grid.getCount());
		click(plMenu(pl), "保存专辑");
		assertNotNull(PlaylistDao.getInstance().getForEq(Playlist.class, "id", "p01"));
	}

	private static PlayActivity playFromTopic(String cid) {
		Topic topic = new Topic();
		topic.cid = cid;
		Intent in = new Intent(RuntimeEnvironment.getApplication(), TopicVideosActivity.class).putExtra("topic", topic);
		TopicVideosActivity topics = Robolectric.buildActivity(TopicVideosActivity.class, in).setup().get();
		AbsListView list = topics.findViewById(R.id.apl_list);
		assertTrue(waitFor(() -> list.getCount() > 1, 5000));
		row(list, 0).performClick();
		PlayActivity play = next(topics, PlayActivity.class, Constants.REQUEST_FLAG_PLAY);
		ListView related = play.findViewById(R.id.sov_list);
		// Waits for related rows beyond the headers and, if the video has a playlist, for its
		// loaded content.
		assertTrue(waitFor(() -> related.getCount() > related.getHeaderViewsCount()
				&& (play.getCurVideo().playlist.isEmpty() || play.mRelatePlaylistContent != null), 5000));
		return play;
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls, int requestCode) {
		IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		// The request code is checked as well, since result handling depends on it.
		assertEquals(cls.getName(), r.intent.getComponent().getClassName());
		assertEquals(requestCode, r.requestCode);
		return Robolectric.buildActivity(cls, r.intent).setup().get();
	}

	private static Intent fromMe(int row) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.page_indicator), "我的");
		main.findViewById(row).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	private static void back(Activity from, Activity to) {
		// Delivers the finished screen's result code and data back to the opener.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static void tapRow(PlayActivity play, int position) {
		((AbsListView) play.findViewById(R.id.sov_list)).performItemClick(null, position, position);
	}

	private static void stopAfter(ActivityController<PlayActivity> c, long ms) {
		// Playing for ms first, then finishing and pausing, makes the screen record about ms as
		// the position.
		idle(ms);
		c.get().finish();
		c.pause();
	}

	private static void end(PlayActivity play) {
		// 500 ms past the duration ensures the end is reached.
		idle(play.getCurVideo().duration + 500);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static View plMenu(Activity a) {
		a.findViewById(R.id.iv_title_menu).performClick();
		return menu();
	}

	private static View keepMenu(AbsListView list, int i) {
		row(list, i).findViewById(R.id.iv_menu).performClick();
		return menu();
	}

	private static View menu() {
		// Gives the popup time to appear before its content is read.
		idle(500);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static View row(AbsListView list, int i) {
		// A row built with a null convertView is bound to item i without the list having to be
		// laid out.
		return list.getAdapter().getView(i, null, list);
	}

	private static String info(AbsListView list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.tv_video_info)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(View root, String text) {
		View v = find(root, text);
		// Climbs to the nearest ancestor with a click listener. This fails if there is none up to
		// the root.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		// Runs the work the click posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View v, String text) {
		// Only a shown TextView with exactly this text matches. The first one in depth-first order
		// wins.
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private static <T> void clear(AbstractDao<T> dao, Class<T> cls) {
		for (T row : dao.getAll(cls)) {
			dao.delete(row);
		}
	}
}
