package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.LpwEvent;
import com.belvilor.android.framework.utils.LogUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

/**
 * Singleton DAO over the queued LpwEvent rows.
 */
public class LpwEventDao extends AbstractDao<LpwEvent> {

	private LpwEventDao() {
		super(LpwEvent.class);
	}

	private static class LpwEventDaoHolder {
		private static LpwEventDao instance = new LpwEventDao();
	}

	public static LpwEventDao getInstance() {
		return LpwEventDaoHolder.instance;
	}

	/**
	 * 删除已上报的事件
	 */
	public void cleanBySend() {
		try {
			Dao<LpwEvent, Long> dao = helper.getDao(LpwEvent.class);
			DeleteBuilder<LpwEvent, Long> deleteBuilder = dao.deleteBuilder();
			deleteBuilder.where().eq("sent", true);
			deleteBuilder.delete();
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
}
