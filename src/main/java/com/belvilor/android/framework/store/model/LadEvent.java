package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 待上报的统计事件（lad_event）
 */
@DatabaseTable(tableName = "lad_event")
public class LadEvent implements Serializable {

	private static final long serialVersionUID = 2194286156793291085L;

	@DatabaseField(generatedId = true)
	public long id;
	@Expose
	@DatabaseField
	public String data;
	@Expose
	@DatabaseField
	public boolean sent; //已上报
}
