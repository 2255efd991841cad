/*
 * Bound service that exposes IAssistService to other processes and hands each call to a helper.
 * Settings writes go to SettingsWriter, email account transfer goes to EmailHelper.getInstance,
 * launcher restart goes to LauncherHelper, and APK install and file operations go to the
 * ApkBackupRestore singleton built from the application context. Each bind returns a new
 * SettingWriterImp, but all of them reach the same getInstance objects. ApkBackupRestore starts
 * this service when an install batch begins and stops it when the batch ends; onDestroy then ends
 * the whole process.
 */
package gn.com.android.backuprestore.assist;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import gn.com.android.backuprestore.assist.aidl.IAssistService;
import gn.com.android.backuprestore.assist.util.LogUtil;
import gn.com.android.backuprestore.assist.util.PerformanceLog;
import gn.com.android.backuprestore.assist.util.Utils;

public class AssistService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.w("AssistService\ufffd\u02f3\ufffd");
		// System.exit ends the process, discarding all in-memory state, including the
		// ApkBackupRestore singleton.
		System.exit(0);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// A new stub for each bind; it holds no state of its own.
		return new SettingWriterImp();
	}

	/**
	 * Calls from other processes arrive on binder threads, so the helpers behind these methods can
	 * be entered concurrently.
	 */
	public class SettingWriterImp extends IAssistService.Stub {

		private static final String TAG = "SettingWriterImp";

		@Override
		public void writeSetting(String table, String name, String value)
				throws RemoteException {

			Log.d(TAG,Utils.getFunctionName());
			// A new SettingsWriter for each call, built on this service as its context.
			SettingsWriter settingsWriter = new SettingsWriter(AssistService.this);
			settingsWriter.updateValue(table, name, value);
		}

		@Override
		public String getEmailNextAccount() throws RemoteException {
			Log.d(TAG,Utils.getFunctionName());
			EmailHelper helper = EmailHelper.getInstance(AssistService.this);
			return helper.nextAccount();
		}

		@Override
		public String readEmailData() throws RemoteException {
			Log.d(TAG,Utils.getFunctionName());
			EmailHelper helper = EmailHelper.getInstance(AssistService.this);
			// Always returns null; nothing from readData is passed back through this method.
			helper.readData();
			return null;
		}

		@Override
		public int getEmailAccountCount() throws RemoteException {
			Log.d(TAG,Utils.getFunctionName());
			EmailHelper helper = EmailHelper.getInstance(AssistService.this);
			return helper.getDataCount();
		}

		@Override
		public void destroyEmailData() throws RemoteException {
			Log.d(TAG,Utils.getFunctionName());
			EmailHelper helper = EmailHelper.getInstance(AssistService.this);
			helper.destroyData();
		}

		@Override
		public void writeEmailAccount(String jsonStr) throws RemoteException {
			Log.d(TAG,Utils.getFunctionName());
			EmailHelper helper = EmailHelper.getInstance(AssistService.this);
			helper.writeEntity(jsonStr);
		}

		@Override
		public void initInstaller(String apkPaths) throws RemoteException {
			// Expects a colon-separated list, so "/a.apk:/b.apk" becomes two paths; a null or
			// empty string returns without registering anything.
			if (apkPaths == null || apkPaths.equals("")) {
				return;
			}
			String[] paths = apkPaths.split(":");
			ApkBackupRestore.getInstance(
					AssistService.this.getApplication()).initApkInstaller(paths);
		}

		@Override
		public void installAPK(String apkPath, String dataStoragePath)
				throws RemoteException {
			// Uses the same singleton as initInstaller, so the pending set and binder are shared
			// with it.
			ApkBackupRestore.getInstance(
					AssistService.this.getApplication()).installAPK(apkPath, dataStoragePath);
		}


		@Override
		public void restartLauncher() throws RemoteException {
			Log.d(TAG,Utils.getFunctionName());
			LauncherHelper lHelper = new LauncherHelper(AssistService.this);
			lHelper.restart();
		}

		@Override
		public int restoreAPKData(final String packageName,final String DataFullPath,final int userID) throws RemoteException {
			// Delegates like this return ApkBackupRestore's -1 on failure, and each call may reset
			// that singleton through destroy when no install is pending.
			return ApkBackupRestore.getInstance(
					AssistService.this.getApplication()).restoreAPKData(packageName,DataFullPath,userID);
		}

		@Override
		public  int backupAPK(final String packageName,final String PathWithFileName,final String DataFullPath,final int userID) throws RemoteException {
			return ApkBackupRestore.getInstance(
					AssistService.this.getApplication()).backupAPK(packageName,PathWithFileName,DataFullPath,userID);
		}

		@Override
		public  int IsDir(final String PathWithFileName) throws RemoteException {
			return ApkBackupRestore.getInstance(
					AssistService.this.getApplication()).IsDir(PathWithFileName);
		}

		@Override
		public  int CreateDir(final String PathWithDirName,int uid) throws RemoteException {
			return ApkBackupRestore.getInstance(
					AssistService.this.getApplication()).CreateDir(PathWithDirName,uid);
		}

		@Override
		public  int FileCopy(final String fromPath,final String toPath,int fileUid) throws RemoteException {
			return ApkBackupRestore.getInstance(
					AssistService.this.getApplication()).FileCopy(fromPath,toPath,fileUid);
		}

		@Override
		public  int DirCopy(final String fromPath,final String toPath,int uid) throws RemoteException {
			return ApkBackupRestore.getInstance(
					AssistService.this.getApplication()).DirCopy(fromPath,toPath,uid);
		}

		@Override
		public  int getTotelFileSystemSize(final String PathWithDirName) throws RemoteException {
            // This PerformanceLog bracket wraps the one inside ApkBackupRestore, and any
            // exception, including one from logging, becomes -1.
            int result = -1;
			try{
                PerformanceLog.logBegin("\ufffd\ufffd\u0221apk\u03f5\u0373\ufffd\u013c\ufffd\ufffd\ufffd\u0421(AssistService)"+PathWithDirName, 1);
                result = ApkBackupRestore.getInstance(
                        AssistService.this.getApplication()).getTotelFileSystemSize(PathWithDirName);
                PerformanceLog.logEnd();
            }catch(Exception e){
				LogUtil.e(e);
				result = -1;
            }
			return result;
		}

		@Override
		public  int getFreeFileSystemSize(final String PathWithDirName) throws RemoteException {
			return ApkBackupRestore.getInstance(
					AssistService.this.getApplication()).getFreeFileSystemSize(PathWithDirName);
		}

		@Override
		public  int getApkFileSize(final String PathWithDirName_Apk_Zip) throws RemoteException {
			// logEnd follows the call directly; ApkBackupRestore.getApkFileSize already turns
			// remote failures into -1.
			PerformanceLog.logBegin("\ufffd\ufffd\u0221apk\ufffd\u013c\ufffd\ufffd\ufffd\u0421(AssistService)"+PathWithDirName_Apk_Zip, 1);
			int res= ApkBackupRestore.getInstance(
					AssistService.this.getApplication()).getApkFileSize(PathWithDirName_Apk_Zip);
			PerformanceLog.logEnd();
			return res;
		}

		@Override
		public  int changeOwnerAndGroupOfOneFile(String PathWithFileName, String FileOwner, String GroupName) throws RemoteException {
			return ApkBackupRestore.getInstance(
					AssistService.this.getApplication()).changeOwnerAndGroupOfOneFile(PathWithFileName,FileOwner,GroupName);
		}
	}
}
