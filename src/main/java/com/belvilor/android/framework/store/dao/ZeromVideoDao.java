package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.ZeromVideo;

/**
 * Singleton DAO over the zero-traffic videos.
 */
public class ZeromVideoDao extends AbstractDao<ZeromVideo> {

	private ZeromVideoDao() {
		super(ZeromVideo.class);
	}

	private static class ZeromVideoDaoHolder {
		private static ZeromVideoDao instance = new ZeromVideoDao();
	}

	public static ZeromVideoDao getInstance() {
		return ZeromVideoDaoHolder.instance;
	}
}
