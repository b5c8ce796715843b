package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 推荐应用
 */
public class Ad implements Serializable {

	private static final long serialVersionUID = -5183914125318429117L;

	@Expose
	public String app; //包名
}
