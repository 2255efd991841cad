/*
 * Keeps a single static timer. logBegin records the label, the level and the start time, and
 * logEnd logs them with the milliseconds since then. A second logBegin before logEnd overwrites
 * the first, so only non-overlapping timings come out right.
 */
package gn.com.android.backuprestore.assist.util;

import android.os.SystemClock;
import android.util.Log;

/**
 * Logs a label with the time between logBegin and logEnd.
 */
public class PerformanceLog {
	private static final String TAG = "PerformanceLog";
	private static String label;
	private static int level;
	private static long begin;

	public static void logBegin(String label, int level) {
		PerformanceLog.label = label;
		PerformanceLog.level = level;
		// elapsedRealtime keeps counting through deep sleep and is unaffected by wall-clock
		// changes.
		begin = SystemClock.elapsedRealtime();
	}

	public static void logEnd() {
		Log.i(TAG, "[" + level + "] " + label + ": " + (SystemClock.elapsedRealtime() - begin) + " ms");
	}
}
