/*
 * ORMLite entity for table fb_msg, one row per feedback message. Gson instances that take only
 * @Expose fields serialize message, createTime, owner and title, and skip id, url and imgUrl.
 */
package com.belvilor.android.vertical_exo.feedback;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 消息数据库表
 *
 */
@DatabaseTable(tableName = "fb_msg")
public class FbMessage implements Serializable{

    private static final long serialVersionUID = -1227939717518142102L;

    /**
     * The database assigns the key on insert, so it stays 0 until the row is saved.
     */
    @DatabaseField(generatedId = true)
    public long id;
    @Expose
    @DatabaseField
    public String message; //消息内容
    @Expose
    @DatabaseField
    public long createTime; //创建时间
    @Expose
    @DatabaseField
    public int owner;
    @Expose
    @DatabaseField
    public String title;
    @DatabaseField
    public String url;
    @DatabaseField
    public String imgUrl;
}
