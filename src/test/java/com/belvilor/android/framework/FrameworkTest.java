package com.belvilor.android.framework;

import static org.junit.Assert.*;

import android.os.Looper;

import com.belvilor.android.framework.net.HttpRequester;
import com.belvilor.android.framework.net.NetworkService;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.vertical_exo.TestSupport;
import com.belvilor.android.vertical_exo.config.WaquAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The framework's rules the jobs rest on: network, JSON, DAOs and prefs. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	@Before
	public void setUp() {
		TestSupport.start();
	}

	@Test
	public void networkService() throws Exception {
		NetworkService net = ServiceManager.getNetworkService();
		String url = String.format(WaquAPI.SETTINGS_CONFIG, "general_men");
		// getSync gives the body on success and null for a path the server does not have.
		assertNotNull(net.getSync(url));
		assertNull(net.getSync(WaquAPI.HOST + "no/such.json"));
		final Object[] got = new Object[3];
		// The callback is asynchronous. got records the status, the body, and whether it ran on
		// the main looper.
		net.get(url, (status, body) -> {
			got[0] = status;
			got[1] = body;
			got[2] = Looper.myLooper() == Looper.getMainLooper();
		});
		assertTrue(TestSupport.waitFor(() -> got[0] != null, 5000));
		assertEquals(200, got[0]);
		assertEquals(net.getSync(url), got[1]);
		assertEquals(true, got[2]);
		HttpRequester req = new HttpRequester();
		req.setParams(Collections.singletonMap("info", "画面卡顿"));
		// postSync returns the HTTP status.
		assertEquals(200, net.postSync(WaquAPI.FEEDBACK, req));
		String port = System.getProperty("http.proxyPort");
		// The socket closes on leaving the try, so the port it took is free and nothing listens
		// there. A request through it cannot connect, and postSync reports 0 rather than throwing.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
		}
		try {
			assertEquals(0, net.postSync(WaquAPI.FEEDBACK, req));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void jsonUtil() {
		assertNull(JsonUtil.fromJson(null, Topic.class));
		// Blank input and truncated JSON both give null instead of an exception.
		assertNull(JsonUtil.fromJson(" ", Topic.class));
		assertNull(JsonUtil.fromJson("{\"cid\":", Topic.class));
		Topic t = JsonUtil.fromJson("{\"cid\":\"c1\",\"name\":\"美食\",\"likeCount\":3,\"liked\":true}", Topic.class);
		assertEquals("c1", t.cid);
		assertEquals(3, t.likeCount);
		// liked is not read from JSON: true in the input still gives false.
		assertFalse(t.liked);
	}

	@Test
	public void topicDaoAndProfile() {
		TopicDao dao = TopicDao.getInstance();
		// Starts from an empty table so the counts below are exact.
		for (Topic t : dao.getAll(Topic.class)) {
			dao.delete(t);
		}
		// The apostrophe checks that getForEq matches a value holding a quote.
		Topic a = topic("c1", "猫's", true);
		dao.save(a);
		dao.save(topic("c2", "狗", false));
		assertEquals("c1", dao.getForEq(Topic.class, "name", "猫's").cid);
		assertTrue(dao.liked("c1"));
		assertFalse(dao.liked("c2"));
		assertEquals(1, dao.getLikedTopics().size());
		a.liked = false;
		a.name = "猫";
		// Saving the same cid again updates the row, so the count stays 2.
		dao.save(a);
		assertEquals(2, dao.countOf(Topic.class));
		assertEquals("猫", dao.getForEq(Topic.class, "cid", "c1").name);
		assertTrue(dao.getLikedTopics().isEmpty());
		dao.delete(a);
		assertNull(dao.getForEq(Topic.class, "cid", "c1"));
		assertTrue(StringUtil.isNull(PrefsUtil.getProfile()));
		PrefsUtil.saveProfile("general_women");
		assertEquals("general_women", PrefsUtil.getProfile());
	}

	@Test
	public void historyQueries() {
		HisVideoDao dao = HisVideoDao.getInstance();
		for (HisVideo v : dao.getAll(HisVideo.class)) {
			dao.delete(v);
		}
		dao.save(his("w1", "小猫跳舞", 100));
		dao.save(his("w2", "小狗", 300));
		dao.save(his("w3", "大猫", 200));
		// An empty pattern matches every title. Rows come newest updateTime first: 300, 200, 100.
		assertEquals("[w2, w3, w1]", wids(dao.getVideosForTitleLike("", false)));
		assertEquals("[w3, w1]", wids(dao.getVideosForTitleLike("猫", false)));
		// Only rows later than 100 are returned, in the same order.
		assertEquals("[w2, w3]", wids(dao.getAfterVideos(100)));
	}

	private static Topic topic(String cid, String name, boolean liked) {
		Topic t = new Topic();
		t.cid = cid;
		t.name = name;
		t.liked = liked;
		return t;
	}

	private static HisVideo his(String wid, String title, long time) {
		HisVideo v = new HisVideo();
		v.wid = wid;
		v.title = title;
		v.updateTime = time;
		return v;
	}

	private static String wids(List<HisVideo> list) {
		List<String> out = new ArrayList<>();
		for (HisVideo v : list) {
			out.add(v.wid);
		}
		return out.toString();
	}
}
