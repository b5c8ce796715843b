package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.KeepVideo;

/**
 * Singleton DAO over the kept videos.
 */
public class KeepVideoDao extends AbstractDao<KeepVideo> {

	private KeepVideoDao() {
		super(KeepVideo.class);
	}

	private static class KeepVideoDaoHolder {
		private static KeepVideoDao instance = new KeepVideoDao();
	}

	public static KeepVideoDao getInstance() {
		return KeepVideoDaoHolder.instance;
	}
}
