package com.belvilor.android.vertical_exo.ui.widget.indicator;

/**
 * Implemented by pager adapters that give TabPageIndicator the title of each page.
 */
public interface TitleProvider {

	/**
	 * position runs from 0 to the adapter's count minus one. It is read once per tab when the tabs
	 * are built.
	 */
	String getTitle(int position);
}
