/*
 * Binds the service and asks it to restart the launcher. Through Robolectric's shadows it then
 * checks that the LAUNCHER package set up by AssistHost was force-stopped and that a MAIN/HOME
 * intent was started.
 */
package gn.com.android.backuprestore.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherHelperTest {
	@Test
	public void restartForceStopsTheHomeAppAndStartsHome() throws Exception {
		AssistHost.bind().restartLauncher();

		Application app = RuntimeEnvironment.getApplication();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		assertTrue(shadowOf(am).isPackageForceStopped(AssistHost.LAUNCHER));
		// Gives the earliest started activity not yet taken, here the home intent from the
		// restart.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
		assertEquals(Intent.ACTION_MAIN, started.getAction());
	}
}
