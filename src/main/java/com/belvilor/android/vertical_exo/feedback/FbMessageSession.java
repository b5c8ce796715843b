/*
 * ORMLite entity for table fb_ms, one row per conversation. It carries the unread count, the
 * latest message text and time, and any preset selections.
 */
package com.belvilor.android.vertical_exo.feedback;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 消息会话数据库表
 *
 */
@DatabaseTable(tableName = "fb_ms")
public class FbMessageSession implements Serializable{

    private static final long serialVersionUID = -1227939717518142102L;
    @Expose
    @DatabaseField
    public int type;

    /**
     * Number of new, unread messages in this session.
     */
    @Expose
    @DatabaseField
    public int newCount;
    @Expose
    @DatabaseField
    public String message; //消息内容
    @Expose
    @DatabaseField
    public long createTime; //创建时间

    /**
     * The key is supplied by the code rather than generated, so two rows can never share a
     * messageId.
     */
    @Expose
    @DatabaseField(id = true)
    public long messageId;

    @Expose
    @DatabaseField
    public String sessId;

    @Expose
    @DatabaseField
    public String title;
    @DatabaseField
    public String url;
    @DatabaseField
    public String imgUrl;

    @Expose
    @DatabaseField
    public String selectedPresets;
}
