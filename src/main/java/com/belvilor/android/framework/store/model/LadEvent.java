package com.belvilor.android.framework.store.model;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 待上报的统计事件（lad_event）
 */
@DatabaseTable(tableName = "lad_event")
public class LadEvent extends Event {

	private static final long serialVersionUID = 2194286156793291085L;
}
