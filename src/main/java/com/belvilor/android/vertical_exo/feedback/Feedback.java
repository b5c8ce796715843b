/*
 * ORMLite entity for table feedback, where feedback waits until FeedbackTask sends it; every
 * column maps to a request parameter.
 */
package com.belvilor.android.vertical_exo.feedback;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 反馈数据库表
 * 
 */
@DatabaseTable(tableName = "feedback")
public class Feedback {

	/**
	 * Generated key; the other fields hold the request values.
	 */
	@DatabaseField(generatedId = true)
	public long id;
	@DatabaseField
	public String info; //内容
	@DatabaseField
	public String messageId;
	@DatabaseField
	public String sessId;
	@DatabaseField
	public String preInfoIds; //预置消息
	@DatabaseField
	public int feedbackType;
	@DatabaseField
	public String contact;
	@DatabaseField
	public String videoWid;
	@DatabaseField
	public String videoTitle;
	@DatabaseField
	public String videoUrl;

}
