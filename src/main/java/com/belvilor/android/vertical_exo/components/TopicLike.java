package com.belvilor.android.vertical_exo.components;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.net.HttpRequester;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.config.ParamBuilder;
import com.belvilor.android.vertical_exo.config.WaquAPI;
import com.belvilor.android.vertical_exo.content.TopicContent;
import com.belvilor.android.vertical_exo.content.TopicLikeContent;
import com.belvilor.android.vertical_exo.ui.extendviews.OnTopicLikedListener;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专题喜欢/取消喜欢，与服务端同步喜欢的专题，并取推荐专题。
 */
public class TopicLike {
	/**
	 * Sent as the "action" parameter.
	 */
	public static final int ACTION_UNLIKE = 0;
	public static final int ACTION_LIKE = 1;

	/** Size of one batch of recommended topics */
	private static final int RECOM_SIZE = 6;

	/**
	 * Brings listener callbacks back to the main thread.
	 */
	private static Handler sHandler = new Handler(Looper.getMainLooper());

	/**
	 * Posts a like (action 1) or unlike (action 0) of the comma-separated topic ids; blocking.
	 * Returns the response body, or null on failure.
	 */
	public static String doAction(int action, String topicIds) {
		Map<String, String> map = new HashMap<String, String>();
		// The common parameters go in first, so action and cids override any of the same name.
		for (NameValuePair pair : new ParamBuilder().getParamList()) {
			map.put(pair.getName(), pair.getValue());
		}
		map.put("action", String.valueOf(action));
		map.put("cids", topicIds);
		HttpRequester requester = new HttpRequester();
		requester.setParams(map);
		// Runs on the caller's thread. The profile is formatted into the path even when empty.
		return ServiceManager.getNetworkService().post(String.format(WaquAPI.TOPIC_LIKE, PrefsUtil.getProfile()), requester);
	}

	/**
	 * Fetches the liked topics from the server and makes them the local liked set; blocking.
	 */
	public static boolean syncLikeTopics() {
		List<Topic> topics = fetchLikedTopics();
		// Null only when the reply is missing or cannot be parsed. An empty server list still
		// clears every local like.
		if (topics == null) {
			return false;
		}
		replaceLiked(topics);
		return true;
	}

	/**
	 * Liked topics from the server, kept locally too; the local ones when the server fails. Blocking.
	 */
	public static List<Topic> getOnlineLikedTopics() {
		List<Topic> topics = fetchLikedTopics();
		if (topics == null) {
			// Offline fallback: the local likes are returned and not written again.
			return TopicDao.getInstance().getLikedTopics();
		}
		replaceLiked(topics);
		return topics;
	}

	/**
	 * One batch of recommended topics starting at lastPost; null on failure. Blocking.
	 */
	public static List<Topic> getOnlineRecomTopics(int lastPost) {
		return fetchRecomTopics(lastPost, RECOM_SIZE, null);
	}

	/**
	 * One recommended topic to take the place of the just liked one; null on failure. Blocking.
	 */
	public static List<Topic> getSingleRecomTopic(int lastPost, Topic likedTopic) {
		return fetchRecomTopics(lastPost, 1, likedTopic);
	}

	public static void doLike(Topic topic, boolean showTip, String refer) {
		doLike(topic, showTip, false, null, refer);
	}

	/**
	 * Saves the like locally at once and sends it in the background. The listener, if any, gets the
	 * recommended topics the like returns, on the main thread.
	 */
	public static void doLike(final Topic topic, boolean showTip, boolean analytics, final OnTopicLikedListener listener, String refer) {
		// The local state changes before the server answers and is not rolled back if the request
		// fails.
		saveLiked(topic, true);
		if (showTip) {
			CommonUtil.showToast(Application.getInstance(), "喜欢成功,将推荐更多相关视频", Toast.LENGTH_SHORT);
		}
		if (analytics) {
			Analytics.getInstance().event("ltc", "tid:" + topic.cid, "refer:" + refer);
		}
		// The thread is neither kept nor cancelled; it outlives the caller if needed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				TopicLikeContent content = JsonUtil.fromJson(doAction(ACTION_LIKE, topic.cid), TopicLikeContent.class);
				// A failed or empty reply gives the listener an empty list, never null.
				final List<Topic> recomTopics = content == null || content.topics == null ? new ArrayList<Topic>() : content.topics;
				if (listener != null) {
					sHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onTopicLiked(topic, recomTopics);
						}
					});
				}
			}
		}).start();
	}

	public static void doUnlike(Topic topic, boolean showTip, String refer) {
		doUnlike(topic, showTip, null, refer);
	}

	/**
	 * Drops the like locally at once and sends the unlike in the background; the listener, if any,
	 * is told on the main thread.
	 */
	public static void doUnlike(final Topic topic, boolean showTip, final OnTopicLikedListener listener, String refer) {
		// Dropped locally at once, with no rollback if the unlike fails.
		saveLiked(topic, false);
		if (showTip) {
			CommonUtil.showToast(Application.getInstance(), "已取消喜欢", Toast.LENGTH_SHORT);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The reply is ignored; the listener is told even if the request failed.
				doAction(ACTION_UNLIKE, topic.cid);
				if (listener != null) {
					sHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onCancelLikeTopic();
						}
					});
				}
			}
		}).start();
	}

	private static void saveLiked(Topic topic, boolean liked) {
		// Changes the caller's topic object as well as the stored row.
		topic.liked = liked;
		TopicDao.getInstance().save(topic);
	}

	/**
	 * Unmarks the local liked topics that are not in the given list and marks the given ones.
	 */
	private static void replaceLiked(List<Topic> topics) {
		// Unmarks every stored like first, so a topic in both lists is written twice but ends up
		// liked.
		for (Topic old : TopicDao.getInstance().getLikedTopics()) {
			saveLiked(old, false);
		}
		for (Topic topic : topics) {
			saveLiked(topic, true);
		}
	}

	private static List<Topic> fetchLikedTopics() {
		ParamBuilder pb = new ParamBuilder();
		String url = WaquAPI.parseGetUrl(pb.getParamList(), String.format(WaquAPI.TOPIC_SYNC, PrefsUtil.getProfile()));
		TopicContent content = JsonUtil.fromJson(ServiceManager.getNetworkService().getSync(url), TopicContent.class);
		if (content == null) {
			return null;
		}
		return content.datas == null ? new ArrayList<Topic>() : content.datas;
	}

	private static List<Topic> fetchRecomTopics(int lastPost, int size, Topic likedTopic) {
		ParamBuilder pb = new ParamBuilder();
		// lastPost is the start offset. size is 6 for a batch and 1 for a single replacement.
		pb.append(ParamBuilder.START, lastPost);
		pb.append(ParamBuilder.SIZE, size);
		if (likedTopic != null) {
			// Sent only when asking for the single replacement.
			pb.append("cid", likedTopic.cid);
		}
		String url = WaquAPI.parseGetUrl(pb.getParamList(), String.format(WaquAPI.TOPIC_RECOM, PrefsUtil.getProfile()));
		TopicContent content = JsonUtil.fromJson(ServiceManager.getNetworkService().getSync(url), TopicContent.class);
		// Unlike fetchLikedTopics, a reply without datas gives null here.
		return content == null ? null : content.datas;
	}
}
