package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 播放历史
 */
@DatabaseTable(tableName = "his_video")
public class HisVideo extends Video {

	private static final long serialVersionUID = -3317594066209455162L;

	@Expose
	@DatabaseField
	public long msec; //播放到的位置
	@Expose
	@DatabaseField
	public long updateTime; //最后播放时间
}
