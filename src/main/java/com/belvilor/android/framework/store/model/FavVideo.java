package com.belvilor.android.framework.store.model;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 收藏的视频
 */
@DatabaseTable(tableName = "fav_video")
public class FavVideo extends Video {

	private static final long serialVersionUID = 7596664317177039648L;
}
