/*
 * DAO for fb_ms session rows, shared through a lazily created single instance. getAll returns
 * every session ordered by createTime, oldest first.
 */
package com.belvilor.android.vertical_exo.feedback;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.belvilor.android.framework.store.dao.AbstractDao;
import com.belvilor.android.framework.utils.LogUtil;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class FbMessageSessionDao extends AbstractDao<FbMessageSession> {

	public FbMessageSessionDao() {
		super(FbMessageSession.class);
	}

	/**
	 * Initialization-on-demand holder: the DAO is built on the first getInstance call and then
	 * reused.
	 */
	private static class FbMessageSessionDaoHolder {
		private static FbMessageSessionDao instance = new FbMessageSessionDao();
	}

	public static FbMessageSessionDao getInstance() {
		return FbMessageSessionDaoHolder.instance;
	}

	/**
	 * 返回所有的消息会话
	 *
	 * @return
	 */
	public List<FbMessageSession> getAll() {
		try {
			Dao<FbMessageSession, Long> dao = helper.getDao(FbMessageSession.class);
			QueryBuilder<FbMessageSession, Long> queryBuilder = dao.queryBuilder();
			queryBuilder.orderBy("createTime", true);
			// Runs the prepared SELECT with the ascending ORDER BY.
			return dao.query(queryBuilder.prepare());
		} catch (SQLException e) {
			LogUtil.e(e);
		}
		// Reached only after a SQLException, which is logged. The empty list is immutable.
		return Collections.emptyList();
	}
}
