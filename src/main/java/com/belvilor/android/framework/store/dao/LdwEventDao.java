package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.LdwEvent;

/**
 * Singleton DAO over the queued LdwEvent rows.
 */
public class LdwEventDao extends EventDao<LdwEvent> {

	private LdwEventDao() {
		super(LdwEvent.class);
	}

	private static class LdwEventDaoHolder {
		private static LdwEventDao instance = new LdwEventDao();
	}

	public static LdwEventDao getInstance() {
		return LdwEventDaoHolder.instance;
	}
}
