package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 专辑
 */
@DatabaseTable(tableName = "playlist")
public class Playlist implements Serializable {

	private static final long serialVersionUID = 2718838150424520331L;

	@Expose
	@DatabaseField(id = true)
	public String id;
	@Expose
	@DatabaseField
	public String name;
	@Expose
	@DatabaseField
	public String lastVideoWid; //最近看的视频
}
