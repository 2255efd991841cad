/*
 * The old framework's hidden install callback, which SDK 35 no longer has; declared here so that
 * ApkBackupRestore.InstallObserver compiles and runs.
 */
package android.content.pm;

oneway interface IPackageInstallObserver {
	void packageInstalled(String packageName, int returnCode);
}
