/*
 * Finds the activity that answers the home intent, force-stops its package, then starts the home
 * intent again so the home app comes up fresh.
 */
package gn.com.android.backuprestore.assist;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

/**
 * Restarts the home app: force-stops it and starts the home screen again.
 */
public class LauncherHelper {
	private static final String TAG = "LauncherHelper";
	private Context context;

	public LauncherHelper(Context context) {
		this.context = context;
	}

	public void restart() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
		// With no resolvable home activity nothing is stopped, but the home intent is still
		// started.
		if (info != null && info.activityInfo != null) {
			String packageName = info.activityInfo.packageName;
			Log.d(TAG, "force stop " + packageName);
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			am.forceStopPackage(packageName);
		}
		// Needed because context need not be an activity, and starting an activity from any other
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
