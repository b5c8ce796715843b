package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 收藏（离线）的视频
 */
@DatabaseTable(tableName = "keep_video")
public class KeepVideo extends Video {

	private static final long serialVersionUID = 6028514233471924170L;

	/**
	 * 1 表示下载的文件已删除，只保留记录
	 */
	@Expose
	@DatabaseField
	public int keepDownload;
}
