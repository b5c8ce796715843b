package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.LdwEvent;
import com.belvilor.android.framework.utils.LogUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

/**
 * Singleton DAO over the queued LdwEvent rows.
 */
public class LdwEventDao extends AbstractDao<LdwEvent> {

	private LdwEventDao() {
		super(LdwEvent.class);
	}

	private static class LdwEventDaoHolder {
		private static LdwEventDao instance = new LdwEventDao();
	}

	public static LdwEventDao getInstance() {
		return LdwEventDaoHolder.instance;
	}

	/**
	 * 删除已上报的事件
	 */
	public void cleanBySend() {
		try {
			Dao<LdwEvent, Long> dao = helper.getDao(LdwEvent.class);
			DeleteBuilder<LdwEvent, Long> deleteBuilder = dao.deleteBuilder();
			deleteBuilder.where().eq("sent", true);
			deleteBuilder.delete();
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
}
