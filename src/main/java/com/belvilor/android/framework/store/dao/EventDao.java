package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.Event;
import com.belvilor.android.framework.utils.LogUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

/**
 * DAO over one table of queued statistics events.
 */
public abstract class EventDao<T extends Event> extends AbstractDao<T> {

	protected EventDao(Class<T> clazz) {
		super(clazz);
	}

	/**
	 * 删除已上报的事件
	 */
	public void cleanBySend() {
		try {
			Dao<T, Long> dao = helper.getDao(clazz);
			DeleteBuilder<T, Long> deleteBuilder = dao.deleteBuilder();
			deleteBuilder.where().eq("sent", true);
			deleteBuilder.delete();
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
}
