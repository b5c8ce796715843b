package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 话题
 */
@DatabaseTable(tableName = "topic")
public class Topic implements Serializable {

	private static final long serialVersionUID = -6120389276352741883L;

	@Expose
	@DatabaseField(id = true)
	public String cid;
	@Expose
	@DatabaseField
	public String name;
	@Expose
	@DatabaseField
	public int likeCount;
	@Expose
	@DatabaseField
	public long lastUpdate;
	@Expose
	@DatabaseField
	public boolean headline;
	/**
	 * Kept locally only: true while the user likes the topic. Gson skips it.
	 */
	@DatabaseField
	public boolean liked;
}
