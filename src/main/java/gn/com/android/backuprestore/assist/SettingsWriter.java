/*
 * Writes single name/value settings into the Android Secure or System settings provider and then
 * applies some of them to the running device. The string overload of updateValue picks the
 * provider URI with getUri and passes it to the Uri overload. That overload asks exist whether a
 * row with the key is present, then updates or inserts it, and finally calls notifyChange. Only
 * the application context is kept, so the writer does not hold on to the caller's context.
 */
package gn.com.android.backuprestore.assist;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.IPowerManager;
import android.provider.Settings;
import android.util.Log;

import gn.com.android.backuprestore.assist.util.Utils;

public class SettingsWriter {
	private Context applicationContext;
	public SettingsWriter(Context context) {
		applicationContext = context
				.getApplicationContext();
	}

	/**
	 * The table is chosen by suffix only: "Secure" or any name ending in it maps to the secure
	 * table, and likewise for "System". Null or any other name yields null, which updateValue
	 * passes on unchecked.
	 */
	public Uri getUri(String tableName) {
		Uri uri = null;
		if (tableName != null) {
			if (tableName.endsWith("Secure")) {
				uri = Settings.Secure.CONTENT_URI;
			} else if (tableName.endsWith("System")) {
				uri = Settings.System.CONTENT_URI;
			}
		}
		return uri;
	}

	public void updateValue(String tableName, String key, String value) {
		Log.i("SettingsWriter", "tableName = " + tableName + " key = " + key + " vale = " + value);
		updateValue(getUri(tableName), key, value);
	}

	public void updateValue(Uri uri, String key, String value) {
		ContentResolver cr = applicationContext.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("name", key);
		values.put("value", value);
		// An existing row is updated by matching the name column; otherwise a new name/value row
		// is inserted, which keeps one row per key.
		if (exist(uri, key)) {
			cr.update(uri, values, "name = ?",
					new String[] { key });
		} else {
			cr.insert(uri, values);
		}
		notifyChange(key, value);
	}

	public boolean exist(Uri uri, String key) {
		boolean ret = true;
		ContentResolver cr = applicationContext.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(uri, new String[] {
					"_id", "name" }, "name = ?", new String[] { key }, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A query that throws, returns a null cursor or returns zero rows all count as absent,
			// so the caller falls back to insert.
			if (cursor == null || cursor.getCount() == 0) {
				ret = false;
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return ret;
	}

	/**
	 * Time-format and auto-time keys broadcast ACTION_TIME_CHANGED. A brightness value must parse
	 * as an int and is applied only while the screen is on; errors there are printed, not thrown.
	 */
	private void notifyChange(String key, String value) {
		if ("time_12_24".equals(key)
				|| "auto_time".equals(key)
				|| "date_format".equals(key)) {
			Intent intent = new Intent(Intent.ACTION_TIME_CHANGED);
			applicationContext.sendBroadcast(intent);
		} else if ("screen_brightness".equals(key)) {
			try {
				IPowerManager powerManager = IPowerManager.Stub
						.asInterface(Utils.getServiceIBinder(Context.POWER_SERVICE));
				if (powerManager != null && powerManager.isScreenOn()) {
					powerManager.setBacklightBrightness(Integer.parseInt(value));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("wifi_on".equals(key)) {
			openOrCloseWifi(value);
		}

	}

	private void openOrCloseWifi(String value) {
		// A null value counts as 0, and only a value that parses to 1 turns wifi on.
		int isOpen = (value != null ? Integer.valueOf(value) : 0);
		boolean openWifi = false;
		if (isOpen == 1) {
			openWifi = true;
		}
		Log.i("SettingsWriter", "isOpen of wifi = " + isOpen);
		WifiManager wifiManager = (WifiManager) applicationContext
				.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			if (openWifi) {
				Log.i("SettingsWriter", "set wifi enabled");
				wifiManager.setWifiEnabled(true);
			}
		} else {
			// When wifi is already on and the setting asks for on, the radio is switched off and
			// back on rather than left alone.
			if (openWifi) {
				Log.i("SettingsWriter", "set wifi disabled and then open");
				wifiManager.setWifiEnabled(false);
				wifiManager.setWifiEnabled(true);
			} else {
				Log.i("SettingsWriter", "set wifi disabled");
				wifiManager.setWifiEnabled(false);
			}
		}
	}
}
