package com.belvilor.android.framework.store.model;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 浏览到的视频
 */
@DatabaseTable(tableName = "scan_video")
public class ScanVideo extends Video {

	private static final long serialVersionUID = 6217588013716955517L;
}
