/*
 * Reads and writes Advertisement rows through ORMLite, using the helper inherited from AbstractDao
 * to get a Dao keyed by the String adid. Writes insert or replace by adid, and reads either filter
 * on ad_data_type, optionally with of or pos, or sort by updateTime. Each method catches
 * exceptions and logs them, so callers get an empty list or a silent no-op rather than an error.
 */
package com.belvilor.android.vertical_exo.content.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.belvilor.android.framework.store.dao.AbstractDao;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.LogUtil;

import java.util.Collections;
import java.util.List;

public class AdContentDao extends AbstractDao<Advertisement> {

	/**
	 * Holder idiom: the JVM builds the single instance the first time getInstance touches this
	 * class.
	 */
	private static class AdContentDaoHolder {
		private static AdContentDao instance = new AdContentDao();
	}

	private AdContentDao(){
		super(Advertisement.class);
	}
	
	public static AdContentDao getInstance() {
		return AdContentDaoHolder.instance;
	}

	/**
	 * createOrUpdate inserts when no row has this adid and updates that row otherwise; a null
	 * argument is ignored.
	 */
	public void save(Advertisement advertisement) {
		if (null != advertisement) {
			try {
				Dao<Advertisement, String> dao = helper.getDao(Advertisement.class);
				dao.createOrUpdate(advertisement);
			} catch (Exception e) {
				LogUtil.e(e);
			}
		}
	}
	
	@Override
	public void save(List<Advertisement> adList) {
		if (!CommonUtil.isEmpty(adList)) {
			for (Advertisement ad : adList) {
				save(ad);
		    }
		}
	}
	
	public List<Advertisement> getAdList() {
		List<Advertisement> list;
		try {
			Dao<Advertisement, String> dao = helper.getDao(Advertisement.class);
			QueryBuilder<Advertisement, String> qb = dao.queryBuilder();
			// false means descending, so the ad with the newest updateTime comes first.
			qb.orderBy("updateTime", false);
			PreparedQuery<Advertisement> pq = qb.prepare();
			list = dao.query(pq);
		} catch (Exception e) {
			LogUtil.e(e);
			// The list returned on failure is immutable, so callers must not add to it.
			list = Collections.emptyList();
		}
		return list;
	}
	
	public List<Advertisement> getAdsByDataType(String type) {
		List<Advertisement> list;
		try {
			Dao<Advertisement, String> dao = helper.getDao(Advertisement.class);
			QueryBuilder<Advertisement, String> qb = dao.queryBuilder();
			// These column names are ORMLite defaults taken from Advertisement's field names, so
			// renaming a field there breaks these strings.
			qb.where().eq("ad_data_type", type);
			PreparedQuery<Advertisement> pq = qb.prepare();
			list = dao.query(pq);
		} catch (Exception e) {
			LogUtil.e(e);
			list = Collections.emptyList();
		}
		return list;
	}

	public List<Advertisement> getAdsByDataType(String type, int of) {
		List<Advertisement> list;
		try {
			Dao<Advertisement, String> dao = helper.getDao(Advertisement.class);
			QueryBuilder<Advertisement, String> qb = dao.queryBuilder();
			// Both conditions must hold: with type flow and of 3, only rows whose ad_data_type is
			// flow and whose of is 3 match.
			qb.where().eq("ad_data_type", type).and().eq("of", of);
			PreparedQuery<Advertisement> pq = qb.prepare();
			list = dao.query(pq);
		} catch (Exception e) {
			LogUtil.e(e);
			list = Collections.emptyList();
		}
		return list;
	}

	/**
	 * Returns every ad whose pos is at most position. For position 5 that includes pos 0 to 5.
	 */
	public List<Advertisement> getAdsByDataTypePos(String type, int position) {
		List<Advertisement> list;
		try {
			Dao<Advertisement, String> dao = helper.getDao(Advertisement.class);
			QueryBuilder<Advertisement, String> qb = dao.queryBuilder();
			qb.where().eq("ad_data_type", type).and().le("pos", position);
			PreparedQuery<Advertisement> pq = qb.prepare();
			list = dao.query(pq);
		} catch (Exception e) {
			LogUtil.e(e);
			list = Collections.emptyList();
		}
		return list;
	}
}
