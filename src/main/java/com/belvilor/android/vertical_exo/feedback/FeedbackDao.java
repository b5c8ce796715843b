/*
 * DAO for queued Feedback rows, shared through a lazily created single instance and used by
 * FeedbackTask.
 */
package com.belvilor.android.vertical_exo.feedback;

import com.belvilor.android.framework.store.dao.AbstractDao;

public class FeedbackDao extends AbstractDao<Feedback> {

	public FeedbackDao() {
		super(Feedback.class);
	}


	private static class FeedbackDaoHolder {
		private static FeedbackDao instance = new FeedbackDao();
	}

	public static FeedbackDao getInstance() {
		return FeedbackDaoHolder.instance;
	}
}
