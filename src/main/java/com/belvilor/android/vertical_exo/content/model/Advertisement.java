/*
 * Maps one ad to a row of ad_table for ORMLite, with adid as the primary key, so saving an ad with
 * an existing adid replaces that row.
 */
package com.belvilor.android.vertical_exo.content.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ad_table")
public class Advertisement implements Serializable {

	private static final long serialVersionUID = -1227939717518142102L;

	@DatabaseField(id = true, canBeNull = false)
	public String adid;

	@DatabaseField
	public int of;//跟在第几个后面

	@DatabaseField
	public int pos;//位置（应该在第几个）
	
	@DatabaseField
	public String video;
	
	@DatabaseField
	public String image;
	
	@DatabaseField
	public String desc;

	@DatabaseField
	public String ad_type;//类型：有广告信息，清晰度列表和类型
	
	@DatabaseField
	public String ad_data_type;//信息流，前贴，暂停等广告
	
	@DatabaseField
	public String confirm_icon;
	
	@DatabaseField
	public String confirm_bg;
	
	@DatabaseField
	public String close_desc;
	
	@DatabaseField
	public String download_appname;
	
	@DatabaseField
	public String download_pkgname;
	
	@DatabaseField
	public String download_url;
	
	@DatabaseField
	public String download_desc;
	
	@DatabaseField
	public String openUrl;

	@DatabaseField
	public float ratio;

	@DatabaseField
	public int duration;
	
	@DatabaseField
	public long seq;

	/**
	 * Set when the object is constructed, not when it is saved; getAdList sorts on it with the
	 * newest first.
	 */
	@DatabaseField
	public long updateTime = System.currentTimeMillis();

	/**
	 * Keeps Object's identity hash, so two objects with the same adid hash differently.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	
	/**
	 * Values for the ad_data_type column that AdContentDao filters on; ads and flow match the
	 * names of PlayAdContent's two lists.
	 */
	public static final String TYPE_ADS_DATA = "ads";
	public static final String TYPE_FLOW_DATA = "flow";
	public static final String TYPE_PRE = "pre";
	public static final String TYPE_PAUSE= "pause";
	public static final String TYPE_INFO = "info";

}
