/*
 * Wraps android.util.Log under a single tag, logging an exception's text together with its stack
 * trace.
 */
package gn.com.android.backuprestore.assist.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "BackupRestoreAssist";

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(Exception e) {
		Log.e(TAG, e.toString(), e);
	}
}
