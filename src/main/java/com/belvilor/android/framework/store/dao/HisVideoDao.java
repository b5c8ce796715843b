package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton DAO over the play history.
 */
public class HisVideoDao extends AbstractDao<HisVideo> {

	private HisVideoDao() {
		super(HisVideo.class);
	}

	private static class HisVideoDaoHolder {
		private static HisVideoDao instance = new HisVideoDao();
	}

	public static HisVideoDao getInstance() {
		return HisVideoDaoHolder.instance;
	}

	/**
	 * 标题包含 keyword 的历史（"" 为全部），按 updateTime 排序，asc 为 false 时最新的在前
	 */
	public List<HisVideo> getVideosForTitleLike(String keyword, boolean asc) {
		try {
			Dao<HisVideo, String> dao = helper.getDao(HisVideo.class);
			QueryBuilder<HisVideo, String> queryBuilder = dao.queryBuilder();
			if (!StringUtil.isNull(keyword)) {
				queryBuilder.where().like("title", new SelectArg("%" + keyword + "%"));
			}
			queryBuilder.orderBy("updateTime", asc);
			return dao.query(queryBuilder.prepare());
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return new ArrayList<HisVideo>();
	}

	/**
	 * updateTime 晚于 time 的历史，最新的在前
	 */
	public List<HisVideo> getAfterVideos(long time) {
		try {
			Dao<HisVideo, String> dao = helper.getDao(HisVideo.class);
			QueryBuilder<HisVideo, String> queryBuilder = dao.queryBuilder();
			queryBuilder.where().gt("updateTime", time);
			queryBuilder.orderBy("updateTime", false);
			return dao.query(queryBuilder.prepare());
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return new ArrayList<HisVideo>();
	}
}
