package com.belvilor.android.framework.store.model;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 零流量视频
 */
@DatabaseTable(tableName = "zerom_video")
public class ZeromVideo extends Video {

	/**
	 * Adds no fields: rows differ from Video only by living in the zerom_video table.
	 */
	private static final long serialVersionUID = 6627932237183316999L;
}
