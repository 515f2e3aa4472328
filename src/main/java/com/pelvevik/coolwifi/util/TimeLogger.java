/*
 * Measures named intervals with SystemClock.uptimeMillis(): start records the start time, and stop
 * records the end time and returns end minus start. Entries stay in a static HashMap keyed by
 * name, so a later start restarts the same entry.
 */
package com.pelvevik.coolwifi.util;

import android.os.SystemClock;

import java.util.HashMap;

public class TimeLogger {

	public static final boolean DEBUG_ENABLED = false;

	private static final String TAG = "TimeLogger";
	private static final boolean DEBUG = false;

	private static HashMap<String, TimerEntry> timers = new HashMap<String, TimeLogger.TimerEntry>();

	private TimeLogger() {
	}

	public static void start(String name) {
		TimerEntry timer = getOrCreateTimer(name);
		timer.startTime = SystemClock.uptimeMillis();
	}

	/**
	 * @return 经过的毫秒数，未调用过 {@link #start(String)} 时返回 -1
	 */
	public static long stop(String name) {
		TimerEntry timer = getOrCreateTimer(name);
		timer.endTime = SystemClock.uptimeMillis();
		// A timer first touched by stop still has startTime -1, so -1 is returned.
		if (timer.startTime < 0) {
			return -1;
		}
		return timer.getElapsed();
	}

	private static TimerEntry getOrCreateTimer(String name) {
		TimerEntry timer = timers.get(name);
		if (timer == null) {
			timer = new TimerEntry();
			timer.name = name;
			timers.put(name, timer);
		}
		return timer;
	}

	static class TimerEntry {
		String name;
		long startTime = -1;
		long endTime = -1;

		public long getElapsed() {
			return endTime - startTime;
		}
	}
}
