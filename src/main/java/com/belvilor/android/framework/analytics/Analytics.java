package com.belvilor.android.framework.analytics;

import com.belvilor.android.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Usage statistics: events and page views queued in memory until flushed to the log.
 */
public class Analytics {

	private final List<String> mEvents = new ArrayList<String>();

	private static class AnalyticsHolder {
		private static Analytics instance = new Analytics();
	}

	public static Analytics getInstance() {
		return AnalyticsHolder.instance;
	}

	/**
	 * Queue an event; kv are "key:value" strings.
	 */
	public void event(String name, String... kv) {
		StringBuilder sb = new StringBuilder(name);
		for (String s : kv) {
			sb.append(' ').append(s);
		}
		add(sb.toString());
	}

	public void onPageStart(String page) {
		add("page_start " + page);
	}

	public void onPageEnd(String page) {
		add("page_end " + page);
	}

	/**
	 * Write the queued events to the log and empty the queue.
	 */
	public void flush() {
		List<String> events;
		synchronized (mEvents) {
			events = new ArrayList<String>(mEvents);
			mEvents.clear();
		}
		for (String event : events) {
			LogUtil.d("analytics: " + event);
		}
	}

	private void add(String event) {
		synchronized (mEvents) {
			mEvents.add(System.currentTimeMillis() + " " + event);
		}
	}
}
