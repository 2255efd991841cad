/*
 * Drives the APK side of the bound service end to end under Robolectric. Each test binds a fresh
 * service through AssistHost, copies target/test-app.apk to a temporary backedup.apk, and builds a
 * data folder holding files/notes.txt. Installs finish asynchronously, so tests idle the main
 * looper before checking what an install did, while the root file calls answer at once. Results
 * follow the service's convention of 0 for success, -1 for failure, and 1 from IsDir for a folder.
 */
package gn.com.android.backuprestore.assist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import gn.com.android.backuprestore.assist.aidl.IAssistService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class ApkBackupRestoreTest {
	/**
	 * The package inside target/test-app.apk; installed() looks it up by this name.
	 */
	private static final String PACKAGE = "com.example.backedup";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private IAssistService assist;
	private Application app;
	private File apk;
	private File data;

	@Before
	public void bind() throws Exception {
		assist = AssistHost.bind();
		app = RuntimeEnvironment.getApplication();
		apk = tmp.newFile("backedup.apk");
		// The copy lets tests overwrite or delete apk without touching the built file, which must
		// exist under target/ before the tests run.
		Files.copy(new File("target/test-app.apk").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
		data = tmp.newFolder("data");
		// newFolder("data", "files") creates data/files, so the data folder holds files/notes.txt
		// with the text kept.
		Files.write(new File(tmp.newFolder("data", "files"), "notes.txt").toPath(), "kept".getBytes());
	}

	private ApplicationInfo installed() throws Exception {
		// Throws NameNotFoundException while PACKAGE is not installed.
		return app.getPackageManager().getApplicationInfo(PACKAGE, 0);
	}

	@Test
	public void installRestoresTheDataAndStopsTheService() throws Exception {
		assist.initInstaller(apk.getPath());
		// initInstaller is expected to start AssistService itself, as checked against the
		// application's record of started services.
		assertEquals(AssistService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		assist.installAPK(apk.getPath(), data.getPath());
		// another call while the install is still pending
		assertEquals(1, assist.IsDir(data.getPath()));
		// Delivers the posted install result; the deleted APK, the restored notes and the stopped
		// service are only expected after this.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(apk.exists());
		// The data is expected under the dataDir the package received at install, keeping its
		// relative path files/notes.txt.
		File restored = new File(installed().dataDir, "files/notes.txt");
		assertEquals("kept", new String(Files.readAllBytes(restored.toPath())));
		assertEquals(AssistService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void missingEmptyOrDamagedApkInstallsNothing() throws Exception {
		assist.initInstaller(apk.getPath());
		// Three bad inputs in turn: a path with no file, an empty file, and text that is no
		// archive; none may install PACKAGE or stop the service.
		assist.installAPK(new File(tmp.getRoot(), "none.apk").getPath(), data.getPath());
		Files.write(apk.toPath(), new byte[0]);
		assist.installAPK(apk.getPath(), data.getPath());
		Files.write(apk.toPath(), "not an apk".getBytes());
		assist.installAPK(apk.getPath(), data.getPath());
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(app.getPackageManager().getInstalledPackages(0).stream()
				.noneMatch(p -> PACKAGE.equals(p.packageName)));
		// null means no service stop was recorded, so the service is expected to keep running
		// after failed installs.
		assertNull(shadowOf(app).getNextStoppedService());
	}

	@Test
	public void backupCopiesTheApkAndData() throws Exception {
		byte[] apkBytes = Files.readAllBytes(apk.toPath());
		assist.initInstaller(apk.getPath());
		assist.installAPK(apk.getPath(), data.getPath());
		shadowOf(Looper.getMainLooper()).idle();
		File out = tmp.newFolder("out");
		// The uid the package received at install, passed on so the copies are owned by it.
		int uid = installed().uid;

		// 0 means both the APK and its data were copied; app.apk must match the original bytes
		// exactly.
		assertEquals(0, assist.backupAPK(PACKAGE, out + "/app.apk", out + "/data", uid));

		assertArrayEquals(apkBytes, Files.readAllBytes(new File(out, "app.apk").toPath()));
		assertEquals("kept", new String(Files.readAllBytes(new File(out, "data/files/notes.txt").toPath())));
		// A package that is not installed is expected to give -1.
		assertEquals(-1, assist.backupAPK("com.example.missing", out + "/x.apk", out + "/x", uid));
	}

	@Test
	public void fileWorkGoesToTheRootService() throws Exception {
		File copy = new File(tmp.getRoot(), "copy");
		// DirCopy copies the whole tree, keeping the relative paths below the source folder.
		assertEquals(0, assist.DirCopy(data.getPath(), copy.getPath(), 0));
		File notes = new File(copy, "files/notes.txt");
		assertEquals("kept", new String(Files.readAllBytes(notes.toPath())));
		assertEquals(1, assist.IsDir(copy.getPath()));
		assertEquals(0, assist.IsDir(notes.getPath()));
		// Copying a source path that does not exist must give -1.
		assertEquals(-1, assist.FileCopy(new File(tmp.getRoot(), "none").getPath(), copy.getPath(), 0));
	}

	@Test
	public void sizesAreInKB() throws Exception {
		// 3 * 1024 bytes plus notes.txt's 4 bytes make 3076, which must report as 3, so sizes are
		// whole KB with the remainder dropped.
		Files.write(new File(data, "files/big.bin").toPath(), new byte[3 * 1024]);
		assertEquals(3, assist.getApkFileSize(data.getPath()));
		int total = assist.getTotelFileSystemSize(data.getPath());
		int free = assist.getFreeFileSystemSize(data.getPath());
		// The total is compared with the temporary folder's file system in KB; free space can only
		// be bounded, since it may change between calls.
		assertEquals(tmp.getRoot().getTotalSpace() / 1024, total);
		assertTrue(free > 0 && free <= total);
	}

	@Test
	public void withoutTheRootServiceACallFails() throws Exception {
		// After this, looking up the root binder by this name finds none.
		ShadowServiceManager.setServiceAvailability(AssistHost.ROOT_SERVICE, false);

		// Both a plain query and a size call must answer -1 rather than throw.
		assertEquals(-1, assist.IsDir(data.getPath()));
		assertEquals(-1, assist.getTotelFileSystemSize(data.getPath()));
	}
}
