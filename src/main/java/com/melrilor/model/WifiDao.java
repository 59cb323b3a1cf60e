package com.melrilor.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrilor.model.items.WifiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved WiFi passwords, one wifis row per ssid (wifis.db through WifiDatabase).
 */
public class WifiDao {
	/** Set while a cloud import writes the table, so the cloud sync skips WiFi meanwhile. */
	public static volatile boolean initialized = false;

	private SQLiteDatabase db;

	public WifiDao(Context context) {
		db = WifiDatabase.getInstance(context).getWritableDatabase();
	}

	public boolean exists(String ssid) {
		return findBySsid(ssid) != null;
	}

	/** Null when no row holds this ssid. */
	public WifiInfo findBySsid(String ssid) {
		Cursor c = db.rawQuery("select ssid,net_id,psk,keymgmt from wifis where ssid=?",
				new String[] { ssid == null ? "" : ssid });
		try {
			return c.moveToFirst() ? read(c) : null;
		} finally {
			c.close();
		}
	}

	public List<WifiInfo> findAll() {
		List<WifiInfo> list = new ArrayList<WifiInfo>();
		Cursor c = db.rawQuery("select ssid,net_id,psk,keymgmt from wifis order by id", null);
		try {
			while (c.moveToNext()) {
				list.add(read(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Replaces the row of the same ssid, or adds one. */
	public synchronized void save(WifiInfo info) {
		ContentValues values = new ContentValues();
		values.put("ssid", info.getSsid());
		values.put("net_id", info.netid);
		values.put("psk", info.psk);
		values.put("keymgmt", info.keymgmt);
		if (db.update("wifis", values, "ssid=?", new String[] { info.getSsid() }) == 0) {
			db.insert("wifis", null, values);
		}
	}

	public void saveAll(List<WifiInfo> list) {
		if (list == null) {
			return;
		}
		db.beginTransaction();
		try {
			for (WifiInfo info : list) {
				if (info != null) {
					save(info);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void delete(String ssid) {
		db.delete("wifis", "ssid=?", new String[] { ssid });
	}

	public void close() {
		db.close();
	}

	private static WifiInfo read(Cursor c) {
		WifiInfo info = new WifiInfo(c.getString(0), c.getString(2), c.getString(3));
		info.netid = c.getInt(1);
		return info;
	}
}
