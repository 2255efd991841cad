/*
 * Two helpers: one looks a system binder up by name in the hidden ServiceManager, the other reads
 * the calling method's name off the current stack.
 */
package gn.com.android.backuprestore.assist.util;

import android.os.IBinder;
import android.os.ServiceManager;

public class Utils {

	/**
	 * The binder that ServiceManager holds under this name, or null where it holds none.
	 */
	public static IBinder getServiceIBinder(String name) {
		return ServiceManager.getService(name);
	}

	/**
	 * The name of the method that called this one, for the logs.
	 */
	public static String getFunctionName() {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		// [0] getStackTrace, [1] this method, [2] its caller
		return stack.length > 2 ? stack[2].getMethodName() : "";
	}
}
