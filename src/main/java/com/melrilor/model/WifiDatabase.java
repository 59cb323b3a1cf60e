/*
 * Gives a single shared SQLite helper for wifis.db, whose one table holds saved network entries
 * under an autoincrement id.
 */
package com.melrilor.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class WifiDatabase extends SQLiteOpenHelper {
    private static WifiDatabase sInstance = null;

    private WifiDatabase(Context context) {
        super(context, "wifis.db", null, 1);
    }

    /**
     * Synchronized so that concurrent first calls create only one helper; later calls ignore their
     * context.
     */
    public static synchronized WifiDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WifiDatabase(context);
        }

        return sInstance;
    }

    /**
     * Builds the table when the database is first opened.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        //ssid  net_id  psk  keymgmt
        db.execSQL("create table wifis(id integer primary key autoincrement," +
                "ssid varchar,net_id smallint,psk varchar,keymgmt varchar)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
