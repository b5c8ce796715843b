package com.belvilor.android.framework.store.model;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 待上报的统计事件（ldw_event）
 */
@DatabaseTable(tableName = "ldw_event")
public class LdwEvent extends Event {

	private static final long serialVersionUID = 1152533066645935320L;
}
