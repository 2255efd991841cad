/*
 * Installs backed-up APKs and forwards file and backup operations to a remote IBackupRestoreApk
 * service, all through one process-wide singleton. A caller first registers a batch of APK paths
 * with initApkInstaller, which also starts AssistService, then calls installAPK for each path. The
 * package manager reports back through InstallObserver, which deletes the APK, asks the remote
 * service to restore the app's data under its uid, and drops the path from the shared pending set.
 * When that set is empty, the service is stopped and destroy clears the singleton, so the next
 * getInstance builds a new object and looks up the binder again. Every proxy method returns -1
 * when the remote call throws.
 */
package gn.com.android.backuprestore.assist;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import gn.com.android.backuprestore.assist.aidl.IBackupRestoreApk;
import gn.com.android.backuprestore.assist.util.LogUtil;
import gn.com.android.backuprestore.assist.util.PerformanceLog;
import gn.com.android.backuprestore.assist.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;

public class ApkBackupRestore {
	private String TAG = "ApkBackupRestore";
	/**
	 * Paths still waiting for their install callback; initApkInstaller fills it, InstallObserver
	 * empties it one entry at a time, and destroy resets state only while it is empty.
	 */
	private HashSet<String> apkPaths = new HashSet<String>();
	private static ApkBackupRestore instance = null;
	private Context context;
	private static final String UPDATE_LISTVIEW_STRING = "gn.com.android.backuprestore.updateListview";
    /**
     * Looked up once per instance in the constructor, then shared by the observer and all proxy
     * methods.
     */
    private IBinder binder = null;
	private ApkBackupRestore(Context context) {
		this.context = context;
		 binder = Utils.getServiceIBinder("gn.com.android.backuprestore.assist.aidl.IBackupRestoreApk");
	}

	/**
	 * The context is used only when no instance exists; later callers get the existing object with
	 * its first context until destroy clears instance.
	 */
	public static ApkBackupRestore getInstance(Context context) {
		if (instance == null) {
			instance = new ApkBackupRestore(context);
		}
		return instance;
	}

	/**
	 * Entries must match the strings later passed to installAPK exactly, because the observer
	 * removes them by string; duplicate paths collapse into one entry.
	 */
	public void initApkInstaller(String[] packages) {
		Collections.addAll(apkPaths, packages);
		Intent intent = new Intent(context, AssistService.class);
		context.startService(intent);
	}

	public void installAPK(String apkPath, String dataStoragePath) {
		// A missing or empty file is skipped without any callback, so its path stays in apkPaths.
		if (!checkApkFile(apkPath)) {
			return;
		}

		PackageManager packageManager = context.getPackageManager();
		Class<? extends PackageManager> classPackageManager = packageManager
				.getClass();

		// INSTALL_REPLACE_EXISTING is hidden; read it by reflection and fall back to 2
		Field replaceField = null;
		try {
			replaceField = PackageManager.class.getDeclaredField("INSTALL_REPLACE_EXISTING");
			replaceField.setAccessible(true);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		int replaceInt = 2;
		if (replaceField != null) {
			try {
				replaceInt = replaceField.getInt(packageManager);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// flags starts at 0 and gains replaceInt only when the package is already installed; with
		// the fallback 2, an installed package gives flags 2, while a new one throws
		// NameNotFoundException and leaves flags 0.
		int flags = 0;
		PackageInfo pkgInfo = packageManager.getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES);
		// getPackageArchiveInfo gives null when the file cannot be parsed as a package; nothing is
		// installed and no callback will fire.
		if (pkgInfo == null) {
			return;
		}
		try {
			PackageInfo pi = packageManager.getPackageInfo(pkgInfo.packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			if (pi != null) {
				flags |= replaceInt;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// app not installed, only log
			Log.d(TAG, e.toString(), e);
		}

		if ((flags & replaceInt) != 0) {
			Log.d(TAG, "Replacing package:" + pkgInfo.packageName);
		}
		// The observer carries the APK path and data location, so the callback knows which file to
		// delete and which data to restore.
		InstallObserver installObserver = new InstallObserver(apkPath,
				dataStoragePath);
		Method method = null;
		try {
			// installPackage is a hidden API, invoked by reflection
			Class<?>[] parameterTypes = new Class[] { Uri.class,
					IPackageInstallObserver.class, int.class, String.class };
			method = classPackageManager.getMethod("installPackage", parameterTypes);
			method.setAccessible(true);
			try {
				// This only starts the install; the outcome arrives later in
				// InstallObserver.packageInstalled.
				method.invoke(packageManager,
						Uri.fromFile(new File(apkPath)), installObserver,
						flags, pkgInfo.packageName);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callback for one installPackage call; it cleans up and restores data for that APK and, for
	 * the last pending one, shuts the service down.
	 */
	class InstallObserver extends IPackageInstallObserver.Stub {
		String path;
		String dataStoragePath;

		public InstallObserver(String path, String dataStoragePath) {
			this.path = path;
			this.dataStoragePath = dataStoragePath;
		}

		@Override
		public void packageInstalled(String packageName, int returnCode)
				 {
			Log.d("AssistService", "enter packageInstalled...");
			File apkFile = new File(path);
			// The APK is deleted whatever returnCode reports.
			boolean isSuccess = apkFile.delete();
			if (!isSuccess) {
				Log.e(TAG, "remove apk failed!");
				// the apk could not be removed, so overwrite its content
				try {
					FileOutputStream f=new FileOutputStream(apkFile);
					f.write(0);
					f.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			ApplicationInfo applicationInfo=null;
			PackageManager packageManager = context.getPackageManager();
			try {
				applicationInfo = packageManager.getApplicationInfo(packageName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				Log.d(TAG, "applicationInfo.uid = "+applicationInfo.uid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			IBackupRestoreApk service = IBackupRestoreApk.Stub.asInterface(binder);
			try {
					Log.d(TAG, "begin restore apk data");
					// Because the lookup is repeated inside this try, a package that cannot be
					// found, or a failing remote call, is caught here and only printed; the path
					// is still removed below.
					applicationInfo = packageManager.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
					service.restoreAPKData(packageName, dataStoragePath,applicationInfo.uid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The path is removed before the emptiness check, so the last callback triggers
			// shutdown; removing a path never registered changes nothing.
			apkPaths.remove(path);
			if (apkPaths.isEmpty()) {
				Intent intent = new Intent(context, AssistService.class);
				context.stopService(intent);
				destroy();
			}
		}
	}

	/**
	 * Returns false when the file does not exist or has length 0.
	 */
	private boolean checkApkFile(String apkPath) {
		boolean ret = true;
		File file = new File(apkPath);
		if (!file.exists()) {
			ret = false;
		}
		if (ret && file.length() == 0) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Does nothing while installs are pending, so the finally blocks of the proxy methods leave an
	 * active batch intact; otherwise it detaches the singleton and drops context and binder.
	 */
	private void destroy() {
		if (!apkPaths.isEmpty()) {
			return;
		}
		this.apkPaths = new HashSet<String>();
		this.context = null;
		instance = null;
		this.binder = null;
	}

    //1.restoreAPKData
    public  int restoreAPKData(final String packageName,final String DataFullPath,final int userID) throws RemoteException{
        // result stays -1 if the remote call throws, because every Exception is caught here. With
        // no binder, asInterface yields null and the resulting NullPointerException also ends as
        // -1.
        int result = -1;
        IBackupRestoreApk service = IBackupRestoreApk.Stub.asInterface(binder);
        try{
            Log.d(TAG,Utils.getFunctionName());
            result =service.restoreAPKData(packageName,DataFullPath,userID);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally {
			// destroy runs after every call, so when no installs are pending the next call gets a
			// fresh instance and binder.
			destroy();
        }
        return result;
    }
    //2.backupAPK
    public  int backupAPK(final String packageName,final String PathWithFileName,final String DataFullPath,final int userID) throws RemoteException{
        // Same pattern as restoreAPKData: the remote result, or -1 on any exception, followed by
        // destroy.
        int result = -1;
        IBackupRestoreApk service = IBackupRestoreApk.Stub.asInterface(binder);
        try{
            Log.d(TAG,Utils.getFunctionName());
            result =service.backupAPK(packageName,PathWithFileName,DataFullPath,userID);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally {
			destroy();
        }
        return result;
    }
    //3.IsDir
    public  int IsDir(final String PathWithFileName) throws RemoteException {
		// Returns the remote service's value unchanged, or -1 on failure.
		int result = -1;
        IBackupRestoreApk service = IBackupRestoreApk.Stub.asInterface(binder);
        try{
            Log.d(TAG,Utils.getFunctionName());
            result =service.IsDir(PathWithFileName);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally {
			destroy();
        }
        return result;
	}

    //4.CreateDir
    public  int CreateDir(final String PathWithDirName,final int uid) throws RemoteException {
		// The uid is passed through to the remote service unchanged.
		int result = -1;
        IBackupRestoreApk service = IBackupRestoreApk.Stub.asInterface(binder);
        try{
            Log.d(TAG,Utils.getFunctionName());
            result =service.CreateDir(PathWithDirName,uid);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally {
			destroy();
        }
        return result;
	}

    //5.FileCopy
    public  int FileCopy(final String fromPath,final String toPath,final int uid) throws RemoteException{
		// Same pattern: the remote result or -1, then destroy.
		int result = -1;
        IBackupRestoreApk service = IBackupRestoreApk.Stub.asInterface(binder);
        try{
            Log.d(TAG,Utils.getFunctionName());
            result =service.FileCopy(fromPath,toPath,uid);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally {
			destroy();
        }
        return result;
	}

    //6.DirCopy
    public  int DirCopy(final String fromPath,final String toPath,final int uid) throws RemoteException{
		// Same pattern as FileCopy, applied to a directory.
		int result = -1;
        IBackupRestoreApk service = IBackupRestoreApk.Stub.asInterface(binder);
        try{
            Log.d(TAG,Utils.getFunctionName());
            result =service.DirCopy(fromPath,toPath,uid);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally {
			destroy();
        }
        return result;
	}

    //7.getTotelFileSystemSize
    public  int getTotelFileSystemSize(final String PathWithDirName) throws RemoteException {
        int result = -1;
        IBackupRestoreApk service = IBackupRestoreApk.Stub.asInterface(binder);
        try {
			Log.d(TAG,Utils.getFunctionName());
            // PerformanceLog brackets only the remote call; logEnd runs only when the call returns
            // normally, and the catch reports through LogUtil and forces -1.
            PerformanceLog.logBegin("\ufffd\ufffd\u0221apk\u03f5\u0373\ufffd\u013c\ufffd\ufffd\ufffd\u0421(ApkBackupRestore)"+PathWithDirName, 1);
            result =  service.getTotelFileSystemSize(PathWithDirName);
            PerformanceLog.logEnd();
        } catch (Exception e) {
			LogUtil.e( e);
			result = -1;
        }
        finally {
			destroy();
        }
        return result;
	}

    //8.getFreeFileSystemSize
    public  int getFreeFileSystemSize(final String PathWithDirName) throws RemoteException{
		// Remote result or -1, then destroy.
		int result = -1;
        IBackupRestoreApk service = IBackupRestoreApk.Stub.asInterface(binder);
        try{
            Log.d(TAG,Utils.getFunctionName());
            result =service.getFreeFileSystemSize(PathWithDirName);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally {
			destroy();
        }
        return result;
	}

    //9.getApkFileSize
    public  int getApkFileSize(final String PathWithDirName_Apk_Zip) throws  RemoteException{
		// Measured with PerformanceLog like getTotelFileSystemSize, and any exception resets
		// result to -1.
		int result = -1;
        IBackupRestoreApk service = IBackupRestoreApk.Stub.asInterface(binder);
        try{
            Log.d(TAG,Utils.getFunctionName());
            PerformanceLog.logBegin("apk\ufffd\u013c\ufffd\ufffd\ufffd\u0421(ApkBackupRestore)"+PathWithDirName_Apk_Zip, 1);
            result =service.getApkFileSize(PathWithDirName_Apk_Zip);
            PerformanceLog.logEnd();
        }
        catch(Exception e){
            e.printStackTrace();
            result = -1;
        }
        finally {
			destroy();
        }
        return result;
	}

    //10.changeOwnerAndGroupOfOneFile
    public  int changeOwnerAndGroupOfOneFile(String PathWithFileName, String FileOwner, String GroupName) throws  RemoteException{
		// Owner and group strings go to the remote service as given; -1 on failure.
		int result = -1;
        IBackupRestoreApk service = IBackupRestoreApk.Stub.asInterface(binder);
        try{
            Log.d(TAG,Utils.getFunctionName());
            result =service.changeOwnerAndGroupOfOneFile(PathWithFileName,FileOwner,GroupName);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally {
			destroy();
        }
        return result;
	}
}
