/*
 * The old framework's hidden power service calls that SettingsWriter makes, declared so that the
 * code compiles; at run time the device's own IPowerManager is used.
 */
package android.os;

interface IPowerManager {
	boolean isScreenOn();
	void setBacklightBrightness(int brightness);
}
