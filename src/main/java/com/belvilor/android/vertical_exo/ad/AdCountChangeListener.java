package com.belvilor.android.vertical_exo.ad;

/**
 * 列表中插入的广告（或推荐块）被移除时的回调。
 */
public interface AdCountChangeListener {
	/**
	 * Called after one inserted item is removed, so counts kept outside the list can shrink.
	 */
	void adCountReduce();
}
