/*
 * Stand-in for the device's Application: it hands out InstallerPackageManager, the stand-in for
 * the old framework's package installer. robolectric.properties names it.
 */
package host;

import android.app.Application;
import android.app.InstallerPackageManager;
import android.content.pm.PackageManager;

public class HostApplication extends Application {
	private PackageManager packageManager;

	@Override
	public PackageManager getPackageManager() {
		if (packageManager == null) {
			// Unlike Application's, returns an InstallerPackageManager, created once.
			packageManager = new InstallerPackageManager(getBaseContext());
		}
		return packageManager;
	}
}
