package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.Playlist;

import java.util.List;

/**
 * Singleton DAO over the saved playlists.
 */
public class PlaylistDao extends AbstractDao<Playlist> {

	private PlaylistDao() {
		super(Playlist.class);
	}

	private static class PlaylistDaoHolder {
		private static PlaylistDao instance = new PlaylistDao();
	}

	public static PlaylistDao getInstance() {
		return PlaylistDaoHolder.instance;
	}

	public List<Playlist> getAllPlaylist() {
		return getAll(Playlist.class);
	}
}
