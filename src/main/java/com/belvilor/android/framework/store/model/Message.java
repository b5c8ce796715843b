package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 消息
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 8264130926472853714L;

	@Expose
	public String title;
	@Expose
	public String content;
	@Expose
	public long createTime;
}
