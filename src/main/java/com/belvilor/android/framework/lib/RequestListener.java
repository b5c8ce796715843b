package com.belvilor.android.framework.lib;

/**
 * Callback of an asynchronous request, called on the main thread.
 */
public interface RequestListener {

	/**
	 * @param resultCode HTTP status, 0 when the request failed
	 * @param result response body, null when the request failed
	 */
	void onComplete(int resultCode, String result);
}
