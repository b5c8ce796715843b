package com.belvilor.android.framework.store.model;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 视频，各视频表的公共字段
 */
public class Video implements Serializable {

	private static final long serialVersionUID = 4520380934316126458L;

	@Expose
	@DatabaseField(id = true)
	public String wid;
	@Expose
	@DatabaseField
	public String title;
	@Expose
	@DatabaseField
	public String cid; //所属话题
	@Expose
	@DatabaseField
	public String playlist;
	@Expose
	@DatabaseField
	public String bigImgUrl;
	@Expose
	@DatabaseField
	public String createTime;
	@Expose
	@DatabaseField
	public long duration;
	@Expose
	@DatabaseField
	public int watchCount;
	@Expose
	@DatabaseField
	public int sourceType;
	@Expose
	@DatabaseField
	public String playUrls;
	/**
	 * 所属话题，随视频下发（不存入本地表）
	 */
	@Expose
	public Topic topic;

	public void setPlayUrls(String playUrls) {
		this.playUrls = playUrls;
	}

	/**
	 * 本地话题表中的所属话题，没有则为随视频下发的话题，都没有则为 null
	 */
	public Topic getTopic() {
		Topic local = cid == null ? null : TopicDao.getInstance().getForEq(Topic.class, "cid", cid);
		return local != null ? local : topic;
	}
}
