/*
 * Stand-in for the old framework's package installer: a PackageManager with the hidden
 * installPackage(Uri, IPackageInstallObserver, int, String) that SDK 35 no longer has.
 * ApplicationPackageManager's constructor takes the package-private ContextImpl, hence this package.
 */
package android.app;

import android.content.Context;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

public class InstallerPackageManager extends ApplicationPackageManager {
	/** The old framework's INSTALL_SUCCEEDED. */
	public static final int INSTALL_SUCCEEDED = 1;
	private final Context context;

	public InstallerPackageManager(Context base) {
		super((ContextImpl) base, ActivityThread.getPackageManager());
		context = base;
	}

	/**
	 * Reads the archive, keeps a copy of it as the app's sourceDir, records the package as
	 * installed (with a data folder of its own) and tells the observer later, as a device does.
	 */
	public void installPackage(Uri packageURI, IPackageInstallObserver observer, int flags,
			String installerPackageName) throws IOException {
		File apk = new File(packageURI.getPath());
		PackageInfo info = getPackageArchiveInfo(apk.getPath(), 0);
		File source = new File(context.getDir("app", Context.MODE_PRIVATE), info.packageName + ".apk");
		Files.copy(apk.toPath(), source.toPath(), StandardCopyOption.REPLACE_EXISTING);
		info.applicationInfo.sourceDir = source.getPath();
		info.applicationInfo.publicSourceDir = source.getPath();
		File data = new File(context.getDir("data", Context.MODE_PRIVATE), info.packageName);
		data.mkdirs();
		info.applicationInfo.dataDir = data.getPath();
		shadowOf(this).installPackage(info);
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				// Only INSTALL_SUCCEEDED ever reaches the observer, unlike the framework's
				// installer, which also reports failure codes to it.
				observer.packageInstalled(info.packageName, INSTALL_SUCCEEDED);
			} catch (RemoteException e) {
				throw new IllegalStateException(e);
			}
		});
	}
}
