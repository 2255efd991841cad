/*
 * Stand-in for the device's root backup service, which ServiceManager serves as
 * "gn.com.android.backuprestore.assist.aidl.IBackupRestoreApk". It does the work on this
 * machine's files; each call gives 0 on success and -1 on failure unless said otherwise.
 */
package host;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import gn.com.android.backuprestore.assist.aidl.IBackupRestoreApk;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

public class RootBackupService extends IBackupRestoreApk.Stub {
	private final Context context;

	public RootBackupService(Context context) {
		this.context = context;
	}

	private static int run(Callable<Integer> work) {
		try {
			return work.call();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/** Copies a file, or a folder with all it holds, each copy owned by uid. */
	private static int copy(String fromPath, String toPath, int uid) throws IOException {
		Path from = Paths.get(fromPath);
		Path to = Paths.get(toPath);
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(target);
				} else {
					Files.createDirectories(target.getParent());
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
				}
				Files.setAttribute(target, "unix:uid", uid);
			}
		}
		return 0;
	}

	private ApplicationInfo appInfo(String packageName) throws Exception {
		return context.getPackageManager().getApplicationInfo(packageName, 0);
	}

	@Override
	public int restoreAPKData(String packageName, String DataFullPath, int userID) {
		return run(() -> copy(DataFullPath, appInfo(packageName).dataDir, userID));
	}

	@Override
	public int backupAPK(String packageName, String PathWithFileName, String DataFullPath, int userID) {
		return run(() -> {
			ApplicationInfo info = appInfo(packageName);
			copy(info.sourceDir, PathWithFileName, userID);
			return copy(info.dataDir, DataFullPath, userID);
		});
	}

	/** 1 for a folder, 0 otherwise. */
	@Override
	public int IsDir(String PathWithFileName) {
		return new File(PathWithFileName).isDirectory() ? 1 : 0;
	}

	@Override
	public int CreateDir(String PathWithDirName, int uid) {
		return run(() -> {
			Files.setAttribute(Files.createDirectories(Paths.get(PathWithDirName)), "unix:uid", uid);
			return 0;
		});
	}

	@Override
	public int FileCopy(String fromPath, String toPath, int uid) {
		return run(() -> copy(fromPath, toPath, uid));
	}

	@Override
	public int DirCopy(String fromPath, String toPath, int uid) {
		return run(() -> copy(fromPath, toPath, uid));
	}

	/** In KB. */
	@Override
	public int getTotelFileSystemSize(String PathWithDirName) {
		return run(() -> (int) (Files.getFileStore(Paths.get(PathWithDirName)).getTotalSpace() / 1024));
	}

	/** In KB. */
	@Override
	public int getFreeFileSystemSize(String PathWithDirName) {
		return run(() -> (int) (Files.getFileStore(Paths.get(PathWithDirName)).getUsableSpace() / 1024));
	}

	/** The size of a file, or of all that a folder holds, in KB. */
	@Override
	public int getApkFileSize(String PathWithDirName_Apk_Zip) {
		return run(() -> {
			try (Stream<Path> paths = Files.walk(Paths.get(PathWithDirName_Apk_Zip))) {
				return (int) (paths.filter(Files::isRegularFile).mapToLong(path -> path.toFile().length()).sum() / 1024);
			}
		});
	}

	@Override
	public int changeOwnerAndGroupOfOneFile(String PathWithFileName, String FileOwner, String GroupName) {
		return run(() -> {
			UserPrincipalLookupService users = FileSystems.getDefault().getUserPrincipalLookupService();
			PosixFileAttributeView view = Files.getFileAttributeView(Paths.get(PathWithFileName),
					PosixFileAttributeView.class);
			view.setOwner(users.lookupPrincipalByName(FileOwner));
			view.setGroup(users.lookupPrincipalByGroupName(GroupName));
			return 0;
		});
	}
}
