package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.LadEvent;

/**
 * Singleton DAO over the queued LadEvent rows.
 */
public class LadEventDao extends EventDao<LadEvent> {

	private LadEventDao() {
		super(LadEvent.class);
	}

	private static class LadEventDaoHolder {
		private static LadEventDao instance = new LadEventDao();
	}

	public static LadEventDao getInstance() {
		return LadEventDaoHolder.instance;
	}
}
