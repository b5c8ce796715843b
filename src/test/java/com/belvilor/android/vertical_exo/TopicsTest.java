package com.belvilor.android.vertical_exo;

import static com.belvilor.android.vertical_exo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.DeviceUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.content.model.AdContentDao;
import com.belvilor.android.vertical_exo.content.model.Advertisement;
import com.belvilor.android.vertical_exo.ui.MainActivity;
import com.belvilor.android.vertical_exo.ui.PlayActivity;
import com.belvilor.android.vertical_exo.ui.SearchResultActivity;
import com.belvilor.android.vertical_exo.ui.TopicVideosActivity;
import com.belvilor.android.vertical_exo.ui.TopicsActivity;
import com.belvilor.android.vertical_exo.ui.TopicsEditActivity;
import com.belvilor.android.vertical_exo.utils.AdDownLoadUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** The topic jobs as MainActivity's topics page reaches them. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {
	private ActivityController<MainActivity> main;
	private JsonObject st;
	private JsonArray liked;

	/** Server state as text, read under the server's lock. */
	private static String text(JsonElement e) {
		// Locking on the server object means toString never reads the tree while a holder of the
		// same monitor is changing it.
		synchronized (TestSupport.server()) {
			return e.toString();
		}
	}

	@Before
	public void setUp() {
		st = TestSupport.start().state;
		PrefsUtil.saveProfile("general_men");
		// A fresh liked list for this device is used in every test. The field keeps a reference to
		// it so tests can add cids and read back what the app sent.
		st.getAsJsonObject("liked").add(DeviceUtil.getMacAddress(), liked = new JsonArray());
		// Local topics and ads from earlier tests are deleted so that only server data shows.
		TopicDao.getInstance().getAll(Topic.class).forEach(TopicDao.getInstance()::delete);
		AdContentDao.getInstance().getAdList().forEach(AdContentDao.getInstance()::delete);
	}

	/** MainActivity with these topics liked on the server. */
	private MainActivity main(boolean wait, String... cids) {
		// The cids are added before the activity is built, so its first load sees them.
		Arrays.stream(cids).forEach(liked::add);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		if (wait) {
			loaded(main.get());
		}
		return main.get();
	}

	private static void loaded(Activity m) {
		// Both blocks must have names. Waiting on only one would let assertions run before the
		// other is filled.
		await(() -> !names(m, R.id.v_like_topic).isEmpty() && !names(m, R.id.v_recom_topic).isEmpty());
	}

	/** The topic names under a block or list. */
	private static List<TextView> nameViews(View v, List<TextView> out) {
		if (v.getId() == R.id.tv_topic_name) {
			out.add((TextView) v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			nameViews(((ViewGroup) v).getChildAt(i), out);
		}
		return out;
	}

	private static String names(Activity a, int id) {
		return nameViews(a.findViewById(id), new ArrayList<>()).stream().map(t -> t.getText().toString()).collect(Collectors.joining(" "));
	}

	private static View cell(Activity a, int block, int index) {
		// The parent of a name view is the cell that takes the click.
		return (View) nameViews(a.findViewById(block), new ArrayList<>()).get(index).getParent();
	}

	private static Intent next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Falls back to startActivityForResult launches. Each call consumes one intent, so
		// successive calls read successive starts.
		return i != null ? i : shadowOf(a).getNextStartedActivityForResult().intent;
	}

	private static <T extends Activity> T open(Class<T> cls, Activity from) {
		Intent i = next(from);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private static String topicOf(Intent i) {
		// For example, "美食 ptopic_my" is the topic name followed by the refer extra.
		return ((Topic) i.getSerializableExtra("topic")).name + " " + i.getStringExtra("refer");
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void click(View v, int id) {
		v.findViewById(id).performClick();
	}

	private static void search(Activity a, String word) {
		((TextView) a.findViewById(R.id.et_topic_search)).setText(word);
		click(a, R.id.btn_topic_search);
	}

	/** Countdown, spinner, replay area: + shown, - hidden. */
	private static String preview(View row) {
		// The order is fixed. "+--" means only the countdown is visible.
		return Stream.of(R.id.tv_time_count, R.id.iv_loading, R.id.v_play_area)
				.map(id -> row.findViewById(id).getVisibility() == View.VISIBLE ? "+" : "-").collect(Collectors.joining());
	}

	private static void await(BooleanSupplier cond) {
		assertTrue(waitFor(cond, 5000));
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle(0) runs the work the click posted without moving the clock.
		idle(0);
	}

	/** The rows but the footer: wids, AD, TOPICS. */
	private static String rows(ListView lv) {
		String s = "";
		// Count - 1 skips the footer. For example: "AD v10010005 TOPICS v10010004".
		for (int i = 0; i < lv.getAdapter().getCount() - 1; i++) {
			Object o = lv.getAdapter().getItem(i);
			// Any item that is neither a Video nor an Advertisement is written as TOPICS.
			s += (o instanceof Video ? ((Video) o).wid : o instanceof Advertisement ? "AD" : "TOPICS") + " ";
		}
		return s.trim();
	}

	@Test
	public void topicsPageShowsBlocksAndOpensTopics() {
		// Both the topics and the network are removed so the first load fails. Both are restored
		// before the retry click.
		JsonElement topics = st.remove("topics");
		st.add("topics", new JsonArray());
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity m = main(false);
		View status = m.findViewById(R.id.lsv_context);
		await(() -> "网络错误，点击重试".equals(text(status, R.id.tv_load_status)));
		// The condition never holds, so this always waits the full 300 ms and its result is
		// ignored.
		waitFor(() -> false, 300); // both loads end

		st.add("topics", topics);
		liked.add("1002");
		liked.add("1001");
		shadowOf(cm).setActiveNetworkInfo(net);
		status.performClick();
		loaded(m);
		assertEquals("头条 美食 搞笑", names(m, R.id.v_like_topic));
		assertEquals("萌宠 游戏 旅行 健身 科技 汽车", names(m, R.id.v_recom_topic));
		cell(m, R.id.v_like_topic, 0).performClick();
		// The first liked cell opens HeadlineActivity, not a topic's video list.
		assertEquals(".ui.HeadlineActivity", next(m).getComponent().getShortClassName());
		cell(m, R.id.v_like_topic, 1).performClick();
		assertEquals("美食 ptopic_my", topicOf(next(m)));
		cell(m, R.id.v_recom_topic, 0).performClick();
		assertEquals("萌宠 ptopic_recom", topicOf(next(m)));
	}

	@Test
	public void likingARecommendedTopicReplacesItInPlace() {
		MainActivity m = main(true, "1001");
		assertEquals("萌宠 美食 游戏 旅行 健身 科技", names(m, R.id.v_recom_topic));
		click(cell(m, R.id.v_recom_topic, 2), R.id.tv_action_like);
		assertEquals("喜欢成功,将推荐更多相关视频", ShadowToast.getTextOfLatestToast());
		// The liked topic's cell is filled in place at the same index, and the other recommended
		// names keep their positions.
		await(() -> names(m, R.id.v_recom_topic).equals("萌宠 美食 舞蹈 旅行 健身 科技"));
		assertEquals("头条 搞笑 游戏", names(m, R.id.v_like_topic));
		// The server gets the like in the background, hence await rather than assert.
		await(() -> text(liked).equals("[\"1001\",\"1009\"]"));

		click(m, R.id.tv_recom_switch);
		await(() -> names(m, R.id.v_recom_topic).equals("音乐 舞蹈"));
		// Gives the switch time to scroll the topics list.
		idle(100);
		assertTrue(m.findViewById(R.id.lv_topics).getScrollY() > 0);
		click(m, R.id.v_more);
		TopicsActivity ta = open(TopicsActivity.class, m);
		ListView lv = ta.findViewById(R.id.topis_list);
		await(() -> lv.getAdapter().getCount() == 10);
		// ListView rows exist as children only after populateItems.
		shadowOf(lv).populateItems();
		click(lv.getChildAt(1), R.id.tv_action_like);
		// pause/resume refreshes the liked block. The assertion that follows does not wait.
		main.pause().resume();
		assertEquals("头条 搞笑 游戏 萌宠", names(m, R.id.v_like_topic));
		await(() -> text(liked).contains("1006"));
	}

	@Test
	public void topicViewLikesAndUnlikesKeepingOneTopic() {
		MainActivity m = main(true, "1002", "1001");
		click(m, R.id.tv_topic_edit);
		TopicsEditActivity ea = open(TopicsEditActivity.class, m);
		ListView el = ea.findViewById(R.id.lv_topics);
		shadowOf(el).populateItems();
		assertEquals("美食 搞笑", names(ea, R.id.lv_topics));
		View row = el.getChildAt(1);
		click(row, R.id.tv_action_like);
		// Unliking asks for confirmation first.
		confirm();
		assertEquals("喜欢", text(row, R.id.tv_action_like));
		await(() -> text(liked).equals("[\"1002\"]"));
		click(el.getChildAt(0), R.id.tv_action_like);
		confirm();
		// The last liked topic cannot be unliked: the local DB still holds exactly one.
		assertEquals("至少保留一个喜欢的频道", ShadowToast.getTextOfLatestToast());
		assertEquals(1, TopicDao.getInstance().getLikedTopics().size());

		row.performClick();
		TopicVideosActivity t = open(TopicVideosActivity.class, ea);
		ListView lv = t.findViewById(R.id.apl_list);
		await(() -> lv.getAdapter().getCount() > 2);
		shadowOf(lv).populateItems();
		lv.getChildAt(0).performClick();
		PlayActivity pa = open(PlayActivity.class, t);
		View tv = pa.findViewById(R.id.v_topic_view);
		await(tv::isShown);
		click(tv, R.id.tv_action_like);
		ViewGroup recom = pa.findViewById(R.id.ll_recom_topics);
		// Child 0 is not a topic name, so the first recommended topic is child 1.
		await(() -> recom.getChildCount() == 4);
		assertEquals("萌宠", ((TextView) recom.getChildAt(1)).getText().toString());
		await(() -> text(liked).contains("1001"));
	}

	@Test
	public void topicSearchFindsTopicsVideosOrAsksForANewTopic() {
		MainActivity m = main(true, "1001");
		click(m, R.id.v_more);
		TopicsActivity ta = open(TopicsActivity.class, m);
		ListView lv = ta.findViewById(R.id.topis_list);
		View bottom = ta.findViewById(R.id.ll_bottom_btn), newTopic = ta.findViewById(R.id.btn_new_topic);
		await(() -> lv.getAdapter().getCount() == 10);
		// The bottom buttons stay hidden until a search is made.
		assertEquals(View.GONE, bottom.getVisibility());
		search(ta, "美");
		await(() -> lv.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, bottom.getVisibility());
		assertEquals(View.GONE, newTopic.getVisibility());
		search(ta, "猫");
		await(() -> newTopic.getVisibility() == View.VISIBLE);
		newTopic.performClick();
		// The new-topic request lands in server state with type 1 and the searched word as title.
		await(() -> text(st).contains("\"type\":1,\"title\":\"猫\""));

		click(ta, R.id.btn_go_search);
		// Peek leaves the intent in place so open() can read it, and it is kept for a second
		// launch below.
		Intent search = shadowOf(ta).peekNextStartedActivity();
		SearchResultActivity sr = open(SearchResultActivity.class, ta);
		ListView sl = sr.findViewById(R.id.lv_search_result);
		// The adapter may still be null before the first load ends.
		await(() -> sl.getAdapter() != null && sl.getAdapter().getCount() == 4);
		shadowOf(sl).populateItems();
		assertEquals("gamebox", text(sl.getChildAt(0), R.id.tv_ad_app));
		sl.performItemClick(sl.getChildAt(1), 1, 1);
		assertEquals("v10060001", ((Video) next(sr).getSerializableExtra("extra_video")).wid);
		// Once the advertised app's package is installed, the search results drop from 4 rows to
		// 3.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage("com.belvilor.android.gamebox");
		ListView sl2 = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get().findViewById(R.id.lv_search_result);
		await(() -> sl2.getAdapter() != null && sl2.getAdapter().getCount() == 3);
	}

	private static void loadAds() {
		AdDownLoadUtil.getInstance().initAdData(true);
		// Waits until flow ads are in the local DB, because topic lists mix them into their rows.
		await(() -> !AdContentDao.getInstance().getAdsByDataType("flow").isEmpty());
	}

	@Test
	@Config(qualifiers = "h800dp")
	public void topicVideosMixAdsAndTopicsAcrossPages() {
		loadAds();
		// Every video of topic 1006 is removed, so opening it shows the empty status.
		st.getAsJsonArray("videos").asList().removeIf(v -> v.getAsJsonObject().get("cid").getAsString().equals("1006"));
		MainActivity m = main(true, "1002", "1001");
		cell(m, R.id.v_recom_topic, 0).performClick();
		TopicVideosActivity e = open(TopicVideosActivity.class, m);
		await(() -> "暂无内容".equals(text(e.findViewById(R.id.v_status), R.id.tv_load_status)));

		cell(m, R.id.v_like_topic, 2).performClick();
		TopicVideosActivity t = open(TopicVideosActivity.class, m);
		assertEquals("搞笑", text(t.findViewById(R.id.title_bar), R.id.tv_title_content));
		ViewGroup pager = t.findViewById(R.id.v_view_pager);
		ListView lv = pager.getChildAt(0).findViewById(R.id.apl_list), ranks = pager.getChildAt(1).findViewById(R.id.apl_list);
		await(() -> rows(lv).equals("AD v10010005 TOPICS v10010004 v10010003 v10010002 v10010007"));
		// A row built with a null convertView is bound to item 0. Its close button removes the ad
		// from the adapter.
		click(lv.getAdapter().getView(0, null, lv), R.id.tv_ad_close);
		assertEquals("v10010005 TOPICS v10010004 v10010003 v10010002 v10010007", rows(lv));
		shadowOf(lv).populateItems();
		// Laying out the rows up to the end loads the next page, which is appended after the
		// current rows.
		await(() -> rows(lv).endsWith("v10010007 AD v10010001 v10010006"));
		// The second pager page has its own list, which also starts with an ad.
		await(() -> rows(ranks).startsWith("AD v10010007 v10010006 v10010005"));
	}

	/** Tall screen: the ad row and the first video row show whole. */
	@Test
	@Config(qualifiers = "h800dp")
	public void previewPlaysTheFirstWholeVideoRow() {
		loadAds();
		MainActivity m = main(true, "1001");
		cell(m, R.id.v_like_topic, 1).performClick();
		TopicVideosActivity t = open(TopicVideosActivity.class, m);
		ListView lv = t.findViewById(R.id.apl_list);
		await(() -> lv.getAdapter().getCount() > 5);
		idle(100);
		View row = lv.getChildAt(1);
		// Row 0 is the ad. Row 1 is the first video row and starts previewing.
		assertTrue(text(row, R.id.tv_time_count).startsWith("预览剩余 24"));
		assertEquals("+--", preview(row));
		// Far past the preview length: the countdown is gone and the replay area is shown.
		idle(250000);
		assertEquals("--+", preview(row));
		click(row, R.id.tv_replay_preview);
		assertEquals("0%", text(row, R.id.load_rate));
		// The spinner shows at 0% until the posted work runs.
		assertEquals("-+-", preview(row));
		idle(0);
		assertEquals("+--", preview(row));
		click(row, R.id.tv_item_menu);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		((ViewPager) t.findViewById(R.id.v_view_pager)).setCurrentItem(1);
		// Leaving the pager page hides the countdown, the spinner and the replay area.
		assertEquals("---", preview(row));
	}
}
