package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.LadEvent;
import com.belvilor.android.framework.utils.LogUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

/**
 * Singleton DAO over the queued LadEvent rows.
 */
public class LadEventDao extends AbstractDao<LadEvent> {

	private LadEventDao() {
		super(LadEvent.class);
	}

	private static class LadEventDaoHolder {
		private static LadEventDao instance = new LadEventDao();
	}

	public static LadEventDao getInstance() {
		return LadEventDaoHolder.instance;
	}

	/**
	 * 删除已上报的事件
	 */
	public void cleanBySend() {
		try {
			Dao<LadEvent, Long> dao = helper.getDao(LadEvent.class);
			DeleteBuilder<LadEvent, Long> deleteBuilder = dao.deleteBuilder();
			deleteBuilder.where().eq("sent", true);
			deleteBuilder.delete();
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
}
