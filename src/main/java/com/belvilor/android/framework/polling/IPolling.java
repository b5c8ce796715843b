package com.belvilor.android.framework.polling;

/**
 * A job run each time its polling alarm fires.
 */
public interface IPolling {

	void doPolling();
}
