package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.DatabaseHelper;
import com.belvilor.android.framework.utils.LogUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base DAO over one table of the app database. Errors are logged, never thrown.
 */
public abstract class AbstractDao<T> {

	protected DatabaseHelper helper;

	protected Class<T> clazz;

	protected AbstractDao(Class<T> clazz) {
		this.clazz = clazz;
		helper = DatabaseHelper.getInstance();
		try {
			TableUtils.createTableIfNotExists(helper.getConnectionSource(), clazz);
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	/**
	 * Inserts the row, or replaces the one with the same id.
	 */
	public void save(T obj) {
		try {
			Dao<T, ?> dao = helper.getDao(clazz);
			dao.createOrUpdate(obj);
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	public void save(List<T> list) {
		for (T obj : list) {
			save(obj);
		}
	}

	public List<T> getAll(Class<T> clazz) {
		try {
			Dao<T, ?> dao = helper.getDao(clazz);
			return dao.queryForAll();
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return new ArrayList<T>();
	}

	public void delete(T obj) {
		try {
			Dao<T, ?> dao = helper.getDao(clazz);
			dao.delete(obj);
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	public void update(T obj) {
		try {
			Dao<T, ?> dao = helper.getDao(clazz);
			dao.update(obj);
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	/**
	 * The first row whose column equals value, or null.
	 */
	public T getForEq(Class<T> clazz, String column, Object value) {
		try {
			Dao<T, ?> dao = helper.getDao(clazz);
			return dao.queryBuilder().where().eq(column, new SelectArg(value)).queryForFirst();
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return null;
	}

	public long countOf(Class<T> clazz) {
		try {
			Dao<T, ?> dao = helper.getDao(clazz);
			return dao.countOf();
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return 0;
	}
}
