package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A queued statistics event; each kind has its own table.
 */
public abstract class Event implements Serializable {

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
