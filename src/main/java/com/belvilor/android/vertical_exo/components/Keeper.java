package com.belvilor.android.vertical_exo.components;

import android.content.Context;
import android.widget.Toast;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.download.DownloadHelper;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.PlaylistDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Playlist;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.vertical_exo.ui.adapters.AbsListAdapter;

/**
 * Keeping: stores kept videos (optionally downloading them) and deletes saved playlists.
 */
public class Keeper {

	/**
	 * Stores the video as a KeepVideo; with download it is queued for the downloads folder.
	 */
	public static void keep(Context context, AbsListAdapter adapter, Video video, String refer, boolean download) {
		// Copied into a new KeepVideo, so the kept row is separate from the source video.
		KeepVideo keepVideo = copyVideo(video, new KeepVideo());
		// 1 marks a record without a file.
		keepVideo.keepDownload = download ? 0 : 1;
		KeepVideoDao.getInstance().save(keepVideo);
		if (download) {
			DownloadHelper.getInstance().add(keepVideo);
		}
		if (adapter != null) {
			// The adapter may be null; otherwise its rows are redrawn to show the kept state.
			adapter.notifyDataSetChanged();
		}
		CommonUtil.showToast(context, "已保存", Toast.LENGTH_SHORT);
		Analytics.getInstance().event("lkv", "wid:" + video.wid, "refer:" + refer);
	}

	/**
	 * Removes the saved playlist at once.
	 */
	public static void deletePlaylist(Context context, Playlist playlist, String refer) {
		// No confirmation and no undo.
		PlaylistDao.getInstance().delete(playlist);
		Analytics.getInstance().event("ldp", "playlist:" + playlist.id, "refer:" + refer);
	}

	/**
	 * Copies the video's fields into another video row (kept, history).
	 */
	public static <T extends Video> T copyVideo(Video from, T to) {
		// Only these fields are copied. A field added to Video must be added here, or it is lost
		// in the copies.
		to.wid = from.wid;
		to.title = from.title;
		to.cid = from.cid;
		to.playlist = from.playlist;
		to.bigImgUrl = from.bigImgUrl;
		to.createTime = from.createTime;
		to.duration = from.duration;
		to.watchCount = from.watchCount;
		to.sourceType = from.sourceType;
		to.setPlayUrls(from.playUrls);
		return to;
	}
}
