/*
 * Sets up the environment the service expects, then binds it. The steps are: reset singletons,
 * register table-backed providers for settings and the Email app, and add the root backup binder
 * under ROOT_SERVICE. It then turns the power service off, gives the home intent a LAUNCHER
 * resolution, creates AssistService and wraps its binder as IAssistService. Tests call bind()
 * first, while run() replays a file of calls against one binding, idling the main looper after
 * each so that posted work finishes.
 */
package gn.com.android.backuprestore.assist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import gn.com.android.backuprestore.assist.aidl.IAssistService;
import gn.com.android.backuprestore.assist.aidl.IBackupRestoreApk;
import host.RootBackupService;
import host.TableProvider;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * Does the device's part and no more: registers the stand-ins of stubs/, then creates and binds
 * AssistService as the backup app does. Run as `mvn -q test -Dtest=AssistHost -Dcalls=FILE`, it
 * makes the calls of FILE, one a line: the method's name, then its arguments, separated by tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistHost {
	/**
	 * The ServiceManager name the root binder is registered under; withoutTheRootServiceACallFails
	 * switches it off by this name.
	 */
	public static final String ROOT_SERVICE = "gn.com.android.backuprestore.assist.aidl.IBackupRestoreApk";
	/**
	 * The package the home intent resolves to, which LauncherHelperTest expects to be
	 * force-stopped.
	 */
	public static final String LAUNCHER = "com.example.launcher";

	public static IAssistService bind() throws Exception {
		// On a device the service runs in a process of its own: each bind starts with no singletons.
		for (Class<?> c : new Class<?>[] { ApkBackupRestore.class, EmailHelper.class }) {
			// Both classes must keep their singleton in a static field named instance; after a
			// rename, getDeclaredField throws NoSuchFieldException.
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(TableProvider.class, "settings")
				.addTable("system", "name", "value").addTable("secure", "name", "value");
		// The columns match the names EmailHelper reads and writes, since getColumnIndexOrThrow
		// fails on any missing one.
		Robolectric.setupContentProvider(TableProvider.class, "com.android.email.provider")
				.addTable("account", "displayName", "emailAddress", "senderName", "syncLookback",
						"syncInterval", "flags", "isDefault", "hostAuthKeyRecv", "hostAuthKeySend",
						"compatibilityUuid", "ringtoneUri")
				.addTable("hostauth", "protocol", "address", "port", "flags", "login", "password", "domain");
		ShadowServiceManager.addBinderService(ROOT_SERVICE, IBackupRestoreApk.class, new RootBackupService(app));
		// SDK 35's power service lacks the old calls that SettingsWriter makes.
		ShadowServiceManager.setServiceAvailability(Context.POWER_SERVICE, false);
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = LAUNCHER;
		home.activityInfo.name = LAUNCHER + ".Home";
		// Without this resolution, LauncherHelper finds no home activity and force-stops nothing.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		AssistService service = Robolectric.buildService(AssistService.class).create().get();
		return IAssistService.Stub.asInterface(service.onBind(new Intent(IAssistService.class.getName())));
	}

	@Test
	public void run() throws Exception {
		IAssistService assist = bind();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			if (line.isEmpty()) {
				continue;
			}
			// The limit -1 keeps trailing empty fields, so a line ending in a tab still passes an
			// empty last argument.
			String[] words = line.split("\t", -1);
			Method method = Arrays.stream(IAssistService.class.getMethods())
					.filter(m -> m.getName().equals(words[0])).findFirst().get();
			Class<?>[] types = method.getParameterTypes();
			Object[] args = new Object[types.length];
			for (int i = 0; i < args.length; i++) {
				// int parameters are parsed from the text and all others are passed as String; for
				// example, DirCopy, a, b, 0 separated by tabs becomes the call DirCopy("a", "b",
				// 0).
				args[i] = types[i] == int.class ? (Object) Integer.valueOf(words[i + 1]) : words[i + 1];
			}
			String call = words[0] + Arrays.toString(args);
			try {
				System.out.println(call + " -> " + method.invoke(assist, args));
				shadowOf(Looper.getMainLooper()).idle();
			} catch (InvocationTargetException e) {
				// Exceptions thrown by the service are printed and the replay goes on; others,
				// such as IllegalArgumentException from a wrong argument count, end the run.
				System.out.println(call + " threw " + e.getCause());
			}
		}
	}
}
