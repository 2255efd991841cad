package gn.com.android.backuprestore.assist.aidl;

/** The device's root backup service, which ServiceManager serves under this interface's name. */
interface IBackupRestoreApk {
	int restoreAPKData(String packageName, String DataFullPath, int userID);
	int backupAPK(String packageName, String PathWithFileName, String DataFullPath, int userID);
	int IsDir(String PathWithFileName);
	int CreateDir(String PathWithDirName, int uid);
	int FileCopy(String fromPath, String toPath, int uid);
	int DirCopy(String fromPath, String toPath, int uid);
	int getTotelFileSystemSize(String PathWithDirName);
	int getFreeFileSystemSize(String PathWithDirName);
	int getApkFileSize(String PathWithDirName_Apk_Zip);
	int changeOwnerAndGroupOfOneFile(String PathWithFileName, String FileOwner, String GroupName);
}
