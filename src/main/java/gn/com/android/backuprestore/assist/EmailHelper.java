/*
 * Collects every row of the Email provider's account table into a list of Account. Each account
 * also gets the two host-auth rows it points at: the receive key fills imap and the send key fills
 * stmp. nextAccount then hands the accounts out as one JSON string per call. writeEntity goes the
 * other way: it parses one JSON account and inserts its host-auth rows before the account row.
 * readData and destroyData both reset the list and the position next, so a reader calls readData,
 * then getDataCount, then nextAccount until it gives null. The single instance is shared by every
 * caller, and so are its list and position.
 */
package gn.com.android.backuprestore.assist;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import gn.com.android.backuprestore.assist.entity.email.Account;
import gn.com.android.backuprestore.assist.entity.email.AccountInfo;
import gn.com.android.backuprestore.assist.entity.email.HostAuth;
import gn.com.android.backuprestore.assist.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Reads the Email app's accounts for a backup, handing them out one at a time as JSON, and
 * writes a restored account back.
 */
public class EmailHelper {
	private static final String TAG = "EmailHelper";
	private static final Uri ACCOUNT_URI = Uri.parse("content://com.android.email.provider/account");
	private static final Uri HOSTAUTH_URI = Uri.parse("content://com.android.email.provider/hostauth");
	/**
	 * Created by the first getInstance and kept for the process; later calls ignore their context
	 * argument.
	 */
	private static EmailHelper instance = null;
	private Context context;
	private ArrayList<Account> accounts = new ArrayList<Account>();
	/**
	 * Index into accounts of the one nextAccount returns next; it is 0 after readData or
	 * destroyData.
	 */
	private int next = 0;
	private ObjectMapper mapper = new ObjectMapper();

	private EmailHelper(Context context) {
		// Keeps the application context rather than the caller's, since the instance outlives any
		// one caller.
		this.context = context.getApplicationContext();
	}

	public static synchronized EmailHelper getInstance(Context context) {
		if (instance == null) {
			instance = new EmailHelper(context);
		}
		return instance;
	}

	public void readData() {
		// Starts from an empty list and position 0, so calling readData twice yields each account
		// once, not twice.
		destroyData();
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(ACCOUNT_URI, null, null, null, null);
		// A null cursor, as ContentResolver gives when no provider answers the authority, leaves
		// the list empty and getDataCount at 0.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				AccountInfo info = new AccountInfo();
				// getString and getInt throw IllegalArgumentException where the table lacks a
				// column; readData then ends, keeping the accounts added before that row.
				info.setDisplayName(getString(cursor, "displayName"));
				info.setEmailAddress(getString(cursor, "emailAddress"));
				info.setSenderName(getString(cursor, "senderName"));
				info.setSyncLoolback(getInt(cursor, "syncLookback"));
				info.setSyncInterval(getInt(cursor, "syncInterval"));
				info.setFlags(getInt(cursor, "flags"));
				info.setIsDefault(getInt(cursor, "isDefault"));
				info.setHostAuthKeyRecv(getInt(cursor, "hostAuthKeyRecv"));
				info.setHostAuthKeySend(getInt(cursor, "hostAuthKeySend"));
				info.setCompatibilityUuid(getString(cursor, "compatibilityUuid"));
				info.setRingtoneUri(getString(cursor, "ringtoneUri"));
				Account account = new Account();
				account.setAccountInfo(info);
				// Makes one more query for each key; a key with no matching row gives an empty
				// HostAuth rather than null, so the JSON always has imap and stmp objects.
				account.setImap(readHostAuth(cr, info.getHostAuthKeyRecv()));
				account.setStmp(readHostAuth(cr, info.getHostAuthKeySend()));
				accounts.add(account);
			}
		} finally {
			// Closed even when a column lookup throws partway through.
			cursor.close();
		}
		Log.d(TAG, "accounts read: " + accounts.size());
	}

	/**
	 * The host-auth row with this id, or an empty HostAuth where there is none.
	 */
	private HostAuth readHostAuth(ContentResolver cr, int id) {
		// Returned untouched, with every field null or 0, when the cursor is null or no row has
		// this id.
		HostAuth hostAuth = new HostAuth();
		Cursor cursor = cr.query(HOSTAUTH_URI, null, "_id = ?",
				new String[] { String.valueOf(id) }, null);
		if (cursor == null) {
			return hostAuth;
		}
		try {
			// Only the first matching row is read.
			if (cursor.moveToFirst()) {
				hostAuth.setProtocol(getString(cursor, "protocol"));
				hostAuth.setAddress(getString(cursor, "address"));
				hostAuth.setPort(getInt(cursor, "port"));
				hostAuth.setFlags(getInt(cursor, "flags"));
				hostAuth.setLogin(getString(cursor, "login"));
				hostAuth.setPassword(getString(cursor, "password"));
				hostAuth.setDomain(getString(cursor, "domain"));
			}
		} finally {
			cursor.close();
		}
		return hostAuth;
	}

	private static String getString(Cursor cursor, String column) {
		// Looks the column up by name on each call, so the provider's column order does not
		// matter.
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	private static int getInt(Cursor cursor, String column) {
		return cursor.getInt(cursor.getColumnIndexOrThrow(column));
	}

	public int getDataCount() {
		// Counts what the last readData found, not what nextAccount has yet to return.
		return accounts.size();
	}

	/**
	 * The next account read as JSON, or null after the last.
	 */
	public String nextAccount() {
		// Past the end, every further call gives null until readData or destroyData resets next.
		if (next >= accounts.size()) {
			return null;
		}
		try {
			// next moves on before Jackson runs, so an account that fails to serialize is passed
			// over and this call gives null.
			return mapper.writeValueAsString(accounts.get(next++));
		} catch (IOException e) {
			LogUtil.e(e);
			return null;
		}
	}

	public void destroyData() {
		// Drops the accounts read and rewinds next; getDataCount then gives 0.
		accounts = new ArrayList<Account>();
		next = 0;
	}

	/**
	 * Inserts the account's imap and stmp as host-auth rows, then the account row pointing at them.
	 */
	public void writeEntity(String jsonStr) {
		try {
			// Jackson fills Account through its setters; malformed JSON throws an IOException
			// subclass, which is logged, and nothing is inserted.
			Account account = mapper.readValue(jsonStr, Account.class);
			ContentResolver cr = context.getContentResolver();
			AccountInfo info = account.getAccountInfo();
			// The host-auth rows go in first because the account row must store their new _id
			// values, not those in the backup. For example, if the provider gives the imap row id
			// 7 and the stmp row 8, the account row gets hostAuthKeyRecv 7 and hostAuthKeySend 8.
			info.setHostAuthKeyRecv(insertHostAuth(cr, account.getImap()));
			info.setHostAuthKeySend(insertHostAuth(cr, account.getStmp()));
			ContentValues values = new ContentValues();
			values.put("displayName", info.getDisplayName());
			values.put("emailAddress", info.getEmailAddress());
			values.put("senderName", info.getSenderName());
			values.put("syncLookback", info.getSyncLoolback());
			values.put("syncInterval", info.getSyncInterval());
			values.put("flags", info.getFlags());
			values.put("isDefault", info.getIsDefault());
			values.put("hostAuthKeyRecv", info.getHostAuthKeyRecv());
			values.put("hostAuthKeySend", info.getHostAuthKeySend());
			values.put("compatibilityUuid", info.getCompatibilityUuid());
			values.put("ringtoneUri", info.getRingtoneUri());
			cr.insert(ACCOUNT_URI, values);
		} catch (IOException e) {
			LogUtil.e(e);
		}
	}

	private int insertHostAuth(ContentResolver cr, HostAuth hostAuth) {
		ContentValues values = new ContentValues();
		values.put("protocol", hostAuth.getProtocol());
		values.put("address", hostAuth.getAddress());
		values.put("port", hostAuth.getPort());
		values.put("flags", hostAuth.getFlags());
		values.put("login", hostAuth.getLogin());
		values.put("password", hostAuth.getPassword());
		values.put("domain", hostAuth.getDomain());
		// parseId reads the last path segment of the Uri that insert returns, so a Uri ending in
		// /hostauth/7 gives 7; the long is narrowed to int to fit the key fields.
		return (int) ContentUris.parseId(cr.insert(HOSTAUTH_URI, values));
	}
}
