/*
 * Stores device MAC addresses, each with a text value, in one table of a local SQLite file and
 * inserts DeviceInfo rows into it. getInstance creates the helper on its first call and returns
 * that same object afterward. insertDevice opens a writable handle from it on each call and closes
 * it when done.
 */
package com.melrilor.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrilor.entity.DeviceInfo;
import com.melrilor.util.Logger;

public class DeviceDatabase extends SQLiteOpenHelper
{
	/**
	 * DeviceDatabase Instance
	 */
	private static DeviceDatabase instance;

	/**
	 * database TAG
	 */
	private final static String TAG = DeviceDatabase.class.getSimpleName();

	private SQLiteDatabase database;

	private DeviceDatabase(Context context)
	{
		super(context, "device.db", null, 1);
	}

	public static DeviceDatabase getInstance(Context ctx)
	{
		// Only the first context passed is kept; later calls ignore their argument.
		if (instance == null)
		{
			instance = new DeviceDatabase(ctx);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database)
	{
		StringBuffer tableSql = new StringBuffer();
		tableSql.append("create table ").append("device_list").append(" (");
		tableSql.append("_id integer PRIMARY KEY AUTOINCREMENT, ");
		tableSql.append("mac").append(" TEXT, ");
		tableSql.append("text").append(" TEXT");
		tableSql.append(")");
		database.execSQL(tableSql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public final synchronized long insertDevice(DeviceInfo dInfo)
	{
		// Reads the static instance, so getInstance must have been called first.
		database = instance.getWritableDatabase();
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("mac", dInfo.mac);
			// The value stored in the "text" column comes from lastexptime.
			cv.put("text", dInfo.lastexptime);

			return database.insert("device_list", null, cv);
		}
		catch (SQLException e)
		{
			Logger.logVerbose(TAG, "DeviceInfo error:" + e.getMessage());
		}
		finally
		{
			if (database != null)
			{
				database.close();
			}
		}
		// Reached only after an SQLException, and matches the -1 that insert itself returns on
		// failure.
		return -1;
	}
}
