package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.utils.LogUtil;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton DAO over the local topics; a row's liked flag says the user likes it.
 */
public class TopicDao extends AbstractDao<Topic> {

	private TopicDao() {
		super(Topic.class);
	}

	private static class TopicDaoHolder {
		private static TopicDao instance = new TopicDao();
	}

	public static TopicDao getInstance() {
		return TopicDaoHolder.instance;
	}

	public boolean liked(String cid) {
		Topic topic = getForEq(Topic.class, "cid", cid);
		return topic != null && topic.liked;
	}

	/**
	 * 已关注的话题，每次返回新的列表
	 */
	public List<Topic> getLikedTopics() {
		try {
			Dao<Topic, String> dao = helper.getDao(Topic.class);
			return new ArrayList<Topic>(dao.queryForEq("liked", true));
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return new ArrayList<Topic>();
	}
}
