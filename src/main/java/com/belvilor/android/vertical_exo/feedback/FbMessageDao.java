/*
 * DAO for fb_msg rows. A single instance is reached through getInstance, and getAll reads every
 * message in ascending createTime order.
 */
package com.belvilor.android.vertical_exo.feedback;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.belvilor.android.framework.store.dao.AbstractDao;
import com.belvilor.android.framework.utils.LogUtil;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class FbMessageDao extends AbstractDao<FbMessage> {

	public FbMessageDao() {
		super(FbMessage.class);
	}

	/**
	 * The holder class is loaded, and the instance created, only on the first getInstance call.
	 * The JVM's class initialization makes that creation happen once.
	 */
	private static class MessageDaoHolder {
		private static FbMessageDao instance = new FbMessageDao();
	}

	public static FbMessageDao getInstance() {
		return MessageDaoHolder.instance;
	}

	/**
	 * 返回所有的消息
	 *
	 * @return
	 */
	public List<FbMessage> getAll() {
		try {
			Dao<FbMessage, Long> dao = helper.getDao(FbMessage.class);
			QueryBuilder<FbMessage, Long> queryBuilder = dao.queryBuilder();
			// true means ascending: oldest message first.
			queryBuilder.orderBy("createTime", true);
			return dao.query(queryBuilder.prepare());
		} catch (SQLException e) {
			LogUtil.e(e);
		}
		// On a query failure the error is logged and an immutable empty list is returned. Callers
		// get no exception and must not add to the result.
		return Collections.emptyList();
	}
}
