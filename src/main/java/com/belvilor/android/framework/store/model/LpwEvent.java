package com.belvilor.android.framework.store.model;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 待上报的统计事件（lpw_event）
 */
@DatabaseTable(tableName = "lpw_event")
public class LpwEvent extends Event {

	private static final long serialVersionUID = 3022624684055057547L;
}
