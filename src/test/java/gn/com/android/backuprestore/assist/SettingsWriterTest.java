/*
 * Checks writeSetting through the bound service against the settings tables AssistHost registers.
 * The first argument's System or Secure ending picks the table, and writing a name again replaces
 * its value. A time_12_24 write also broadcasts ACTION_TIME_CHANGED, and wifi_on also switches
 * Wi-Fi through WifiManager.
 */
package gn.com.android.backuprestore.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import gn.com.android.backuprestore.assist.aidl.IAssistService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsWriterTest {
	private IAssistService assist;
	private Application app;

	@Before
	public void bind() throws Exception {
		assist = AssistHost.bind();
		app = RuntimeEnvironment.getApplication();
	}

	/** The values stored under this name, one a row. */
	private List<String> values(Uri table, String name) {
		// Collects every row for the name, so a duplicate insert would show up as two values
		// rather than one.
		List<String> values = new ArrayList<String>();
		// Projects only the value column, so getString(0) reads it.
		try (Cursor cursor = app.getContentResolver().query(table, new String[] { "value" },
				"name = ?", new String[] { name }, null)) {
			while (cursor.moveToNext()) {
				values.add(cursor.getString(0));
			}
		}
		return values;
	}

	@Test
	public void tableSuffixPicksTheTableAndASecondWriteUpdatesTheRow() throws Exception {
		assist.writeSetting("backupSystem", "font_scale", "1.0");
		assist.writeSetting("backupSystem", "font_scale", "1.3");
		assist.writeSetting("backupSecure", "adb_enabled", "1");

		// A single 1.3 rather than two rows shows that the second write updated the existing row.
		assertEquals(List.of("1.3"), values(Settings.System.CONTENT_URI, "font_scale"));
		// font_scale went to the System table only, so Secure holds no row for it.
		assertEquals(List.of(), values(Settings.Secure.CONTENT_URI, "font_scale"));
		assertEquals(List.of("1"), values(Settings.Secure.CONTENT_URI, "adb_enabled"));
	}

	@Test
	public void timeKeyBroadcastsTimeChanged() throws Exception {
		assist.writeSetting("backupSystem", "font_scale", "1.0");
		// A plain setting sends no broadcast.
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

		assist.writeSetting("backupSystem", "time_12_24", "24");

		// Index 0, because the font_scale write before it broadcast nothing.
		assertEquals(Intent.ACTION_TIME_CHANGED, shadowOf(app).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void wifiOnSwitchesWifi() throws Exception {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Starts from off, so the first write has to turn Wi-Fi on.
		wifi.setWifiEnabled(false);

		assist.writeSetting("backupSecure", "wifi_on", "1");
		assertTrue(wifi.isWifiEnabled());

		assist.writeSetting("backupSecure", "wifi_on", "0");
		assertFalse(wifi.isWifiEnabled());
		// The value is stored as well as acted on.
		assertEquals(List.of("0"), values(Settings.Secure.CONTENT_URI, "wifi_on"));
	}
}
