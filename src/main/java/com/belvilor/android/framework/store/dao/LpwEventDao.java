package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.LpwEvent;

/**
 * Singleton DAO over the queued LpwEvent rows.
 */
public class LpwEventDao extends EventDao<LpwEvent> {

	private LpwEventDao() {
		super(LpwEvent.class);
	}

	private static class LpwEventDaoHolder {
		private static LpwEventDao instance = new LpwEventDao();
	}

	public static LpwEventDao getInstance() {
		return LpwEventDaoHolder.instance;
	}
}
