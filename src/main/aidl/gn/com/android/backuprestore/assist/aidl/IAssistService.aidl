package gn.com.android.backuprestore.assist.aidl;

interface IAssistService {
	void writeSetting(String table, String name, String value);
	String getEmailNextAccount();
	String readEmailData();
	int getEmailAccountCount();
	void destroyEmailData();
	void writeEmailAccount(String jsonStr);
	void initInstaller(String apkPaths);
	void installAPK(String apkPath, String dataStoragePath);
	void restartLauncher();
	int restoreAPKData(String packageName, String DataFullPath, int userID);
	int backupAPK(String packageName, String PathWithFileName, String DataFullPath, int userID);
	int IsDir(String PathWithFileName);
	int CreateDir(String PathWithDirName, int uid);
	int FileCopy(String fromPath, String toPath, int fileUid);
	int DirCopy(String fromPath, String toPath, int uid);
	int getTotelFileSystemSize(String PathWithDirName);
	int getFreeFileSystemSize(String PathWithDirName);
	int getApkFileSize(String PathWithDirName_Apk_Zip);
	int changeOwnerAndGroupOfOneFile(String PathWithFileName, String FileOwner, String GroupName);
}
