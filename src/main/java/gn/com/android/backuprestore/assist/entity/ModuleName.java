/*
 * Module codes, each a distinct single bit from 1 up to 128, so OR-ing codes gives a mask that
 * keeps every module separate; for example, CONTACT | SMS = 3.
 */
package gn.com.android.backuprestore.assist.entity;

public class ModuleName {
	public final static long MODULE_CONTACT = 1L << 0;
	public final static long MODULE_SMS = 1L << 1;
	public final static long MODULE_CALLLOG = 1L << 2;
	public final static long MODULE_CALENDAR = 1L << 3;
	public final static long MODULE_APK = 1L << 4;
	public final static long MODULE_SETTINGS = 1L << 5;
	public final static long MODULE_EMAIL = 1L << 6;
	public final static long MODULE_LAUNCHER = 1L << 7;
}
