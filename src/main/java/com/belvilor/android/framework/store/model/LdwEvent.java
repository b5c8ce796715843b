package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 待上报的统计事件（ldw_event）
 */
@DatabaseTable(tableName = "ldw_event")
public class LdwEvent implements Serializable {

	private static final long serialVersionUID = 1152533066645935320L;

	@DatabaseField(generatedId = true)
	public long id;
	@Expose
	@DatabaseField
	public String data;
	@Expose
	@DatabaseField
	public boolean sent; //已上报
}
