/*
 * Stores plugin records in one SQLite table, plugin_list, through a single shared helper instance.
 * Each public method opens a writable connection through that instance, runs one query, insert,
 * update or delete that is mostly keyed by pid, and closes the connection in a finally block, so
 * no connection stays open between calls. The read methods turn rows into PluginItem objects
 * through cursorToPluginItem, which depends on the fixed column order of their select lists.
 * Failures are logged and come back as null, false, an empty result or a negative code instead of
 * being thrown.
 */
package com.melrilor.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrilor.util.Logger;
import com.melrilor.model.items.PluginItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PluginDatabase extends SQLiteOpenHelper {

    private static final String TAG = PluginDatabase.class.getSimpleName();

    /**
     * Holds the connection for the current call; each method reassigns it and closes it before
     * returning, and because the methods are synchronized, two calls never use it at the same
     * time.
     */
    private SQLiteDatabase database;
    /**
     * Shared helper created by the first getInstance call; every data method opens its connection
     * through it.
     */
    private static PluginDatabase sInstance;

    /**
     * Opens or creates pluginapp.db at schema version 1; onCreate builds the table the first time
     * a connection is requested.
     */
    private PluginDatabase(Context context) {
        super(context, "pluginapp.db", null, 1);
    }

    /**
     * Creates the helper on the first call with the given context; later calls return the same
     * instance and ignore their context argument.
     */
    public static PluginDatabase getInstance(Context context) {
        if(sInstance == null) {
            sInstance = new PluginDatabase(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // isnew, ishot and isinst hold booleans as 0 or 1, and createtime holds the epoch
        // milliseconds written by savePlugin; pid is the caller's plugin id, separate from the
        // autoincrement _id.
        db.execSQL("create table plugin_list (_id integer PRIMARY KEY AUTOINCREMENT, " +
                "pid integer, tp integer, name TEXT, url TEXT,referer TEXT,icon TEXT,icon_loc TEXT," +
                "icon_sm TEXT,icon_sm_loc TEXT," +
                "isnew integer DEFAULT 1,ishot integer DEFAULT 0," +
                "isinst integer DEFAULT 0,createtime long)");
    }

    /**
     * The version stays at 1, so this never runs; raising the version in the constructor alone
     * would leave the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Counts the rows with the given pid and reports whether there are any; c starts at -1, so a
     * failed query or an empty cursor gives false.
     */
    public final synchronized boolean hasPlugin(int pid) {
        database = sInstance.getWritableDatabase();
        Cursor cursor = null;
        int c = -1;
        try {
            cursor = database.rawQuery("select count(*)  from plugin_list where pid=?", new String[]{
                    String.valueOf(pid)
            });

            if (cursor != null && cursor.moveToFirst()) {
                c = cursor.getInt(0);
            }
        } catch (SQLException e) {
            Logger.logThrowableWithTag(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }

        return c > 0;
    }

    /**
     * Expects the columns in the order pid, tp, name, url, referer, icon, icon_loc, icon_sm,
     * icon_sm_loc, isnew, ishot, createtime, isinst, which is the order every select in this class
     * uses; changing one order without the other breaks the mapping. A flag is true only when its
     * stored value is exactly 1, and isinst is set after construction from the last column.
     */
    private static PluginItem cursorToPluginItem(Cursor cursor) {
        PluginItem item = new PluginItem(cursor.getInt(0),
                cursor.getInt(1),
                cursor.getString(2),
                cursor.getString(3), cursor.getString(4),
                cursor.getString(5), cursor.getString(6), cursor.getString(7),
                cursor.getString(8), cursor.getInt(9) == 1, cursor.getInt(10) == 1,
                cursor.getLong(11));
        item.isInst = cursor.getInt(12) == 1;
        return item;
    }

    /**
     * Returns the first row with the given pid, or null when nothing matches or the query fails.
     */
    public final synchronized PluginItem findByPid(int pid) {
        PluginItem item = null;
        Cursor cursor = null;
        database = sInstance.getWritableDatabase();
        try {

            cursor = database.rawQuery("select pid, tp, name, url, referer, icon, " +
                    "icon_loc, icon_sm, icon_sm_loc, " +
                    "isnew, ishot, createtime, isinst from plugin_list where pid=?", new String[]{
                    String.valueOf(pid)
            });

            if (cursor != null && cursor.moveToFirst()) {
                item = cursorToPluginItem(cursor);
            }
        } catch (SQLException e) {
            Logger.logThrowableWithTag(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }

        return item;
    }

    /**
     * Matches only installed plugins (isinst=1) of type 0 with exactly this name; returns the
     * first match or null.
     */
    public final synchronized PluginItem findByName(String name) {
        PluginItem item = null;
        Cursor cursor = null;
        database = sInstance.getWritableDatabase();
        try {

            cursor = database.rawQuery("select pid, tp, name, url, referer, icon, " +
                    "icon_loc, icon_sm, icon_sm_loc, " +
                    "isnew, ishot, createtime, isinst from plugin_list where isinst=1 and " +
                    "tp=0 and name=?", new String[]{
                    name
            });

            if (cursor != null && cursor.moveToFirst()) {
                item = cursorToPluginItem(cursor);
            }
        } catch (SQLException e) {
            Logger.logThrowableWithTag(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }

        return item;
    }

    /**
     * Matches only plugins that are not installed (isinst=0) of type 2 with exactly this url;
     * returns the first match or null.
     */
    public final synchronized PluginItem findByUrl(String url) {
        PluginItem item = null;
        Cursor cursor = null;
        database = sInstance.getWritableDatabase();
        try {

            cursor = database.rawQuery("select pid, tp, name, url, referer, icon, " +
                    "icon_loc, icon_sm, icon_sm_loc, " +
                    "isnew, ishot, createtime, isinst from plugin_list where isinst=? and " +
                    "tp=2 and url=?", new String[]{
                    "0", url
            });

            if (cursor != null && cursor.moveToFirst()) {
                item = cursorToPluginItem(cursor);
            }
        } catch (SQLException e) {
            Logger.logThrowableWithTag(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }

        return item;
    }

    /**
     * Works like findByUrl but compares against the referer column.
     */
    public final synchronized PluginItem findByReferer(String referer) {
        PluginItem item = null;
        Cursor cursor = null;
        database = sInstance.getWritableDatabase();
        try {

            cursor = database.rawQuery("select pid, tp, name, url, referer, icon, " +
                    "icon_loc, icon_sm, icon_sm_loc, " +
                    "isnew, ishot, createtime, isinst from plugin_list where isinst=? and " +
                    "tp=2 and referer=?", new String[]{
                    "0", referer
            });

            if (cursor != null && cursor.moveToFirst()) {
                item = cursorToPluginItem(cursor);
            }
        } catch (SQLException e) {
            Logger.logThrowableWithTag(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }

        return item;
    }

    /**
     * Inserts a new row, or, when a row with item.id as its pid already exists, updates only that
     * row's isinst and createtime and keeps its other columns as stored. Returns the affected-row
     * count of the update (for example 1), the new row id from the insert, -1 if the insert fails,
     * -3 if the count query returns no row or an exception happens before a write, and -2 if the
     * update throws.
     */
    public final synchronized long savePlugin(PluginItem item) {
        long result = -3;
        Cursor cursor = null;
        database = sInstance.getWritableDatabase();
        try {
            // The existence check treats item.id as the pid key, and the insert below stores it
            // under the same key.
            cursor = database.rawQuery("select count(_id) as c from plugin_list where " +
                    "pid=?", new String[]{
                    String.valueOf(item.id)
            });

            if (item != null && cursor != null) {
                if (cursor.moveToFirst()) {
                    if (cursor.getInt(0) > 0) {
                        result = -2;
                        // Closes the count cursor before writing; setting it to null keeps the
                        // finally block from closing it a second time.
                        cursor.close();
                        cursor = null;
                        ContentValues values = new ContentValues();
                        values.put("isinst", item.isInst ? 1 : 0);
                        // Refreshing createtime moves this plugin to the end of the lists ordered
                        // by createtime.
                        values.put("createtime", new Date().getTime());
                        result = database.update("plugin_list", values, "pid=?",
                                new String[]{String.valueOf(item.id)});
                    } else {
                        cursor.close();
                        cursor = null;
                        // insert the plugin
                        ContentValues values = new ContentValues();
                        values.put("pid", item.id);
                        values.put("tp", item.tp);
                        values.put("name", item.name);
                        values.put("url", item.url);
                        values.put("referer", item.referer);
                        values.put("icon", item.icon);
                        values.put("icon_loc", item.icon_loc);
                        values.put("icon_sm", item.icon_sm);
                        values.put("icon_sm_loc", item.icon_sm_loc);
                        values.put("isnew", item.isnew ? 1 : 0);
                        values.put("ishot", item.ishot ? 1 : 0);
                        values.put("isinst", item.isInst ? 1 : 0);
                        values.put("createtime", new Date().getTime());
                        // insert returns the new _id, or -1 when the row cannot be written.
                        result = database.insert("plugin_list", null, values);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logThrowableWithTag(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        Logger.logWithTag(TAG, "PluginItem result:" + result);

        return result;
    }

    /**
     * Returns the pids of installed plugins whose pid is above -1, oldest createtime first, joined
     * with |; for pids 5, 12 and 3 in that order the result is 5|12|3, and with no rows or a
     * failed query it is an empty string.
     */
    public final synchronized String getInstalledPidList() {
        Cursor cursor = null;
        database = sInstance.getWritableDatabase();
        StringBuilder builder = new StringBuilder();
        try {

            cursor = database.rawQuery("select pid from plugin_list where isinst=1 and pid>-1 order by createtime", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    builder.append(cursor.getInt(0)).append("|");
                } while (cursor.moveToNext());
                if (builder.length() > 0) {
                    // Removes the trailing | that the loop leaves after the last pid.
                    builder.delete(builder.length() - 1, builder.length());
                    String test = builder.toString();
                    Logger.logWithTag(TAG, "getPluginList:" + test);
                }
            }

        } catch (SQLException e) {
            Logger.logVerbose(TAG, "getPluginItemList Error " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null)
                database.close();
        }
        return builder.toString();
    }


    /**
     * Returns installed plugins whose pid is above -1, ordered by createtime ascending; the list
     * is empty, not null, when nothing matches or the query fails.
     */
    public final synchronized List<PluginItem> getInstalledPlugins() {
        Cursor cursor = null;
        List<PluginItem> list = new ArrayList<PluginItem>();
        database = sInstance.getWritableDatabase();
        try {

            cursor = database.rawQuery("select pid, tp, name, url, referer, icon, " +
                    "icon_loc, icon_sm, icon_sm_loc, " +
                    "isnew, ishot, createtime, isinst from plugin_list where isinst=1 and pid>-1 " +
                    "order by createtime", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PluginItem item = cursorToPluginItem(cursor);
                    list.add(item);
                } while (cursor.moveToNext());
            }

        } catch (SQLException e) {
            Logger.logVerbose(TAG, "getPluginItemList Error " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null)
                database.close();
        }
        return list;
    }

    /**
     * Removes every row with this pid; errors are only logged, so the caller cannot tell whether
     * anything was deleted.
     */
    public final synchronized void deletePlugin(int pid) {
        database = sInstance.getWritableDatabase();
        try {
            database.delete("plugin_list", "pid=?", new String[]{
                    String.valueOf(pid)
            });
        } catch (SQLException e) {
            Logger.logVerbose(TAG, "delete list error" + e.getMessage());
        } finally {
            if (database != null)
                database.close();
        }
    }

    /**
     * Clears isnew for the given pid; returns the number of rows changed, or -1 on error.
     */
    public synchronized final int markAsOld(int pid) {
        ContentValues values = new ContentValues();
        values.put("isnew", 0);

        return updateByPid(pid, values);
    }

    /**
     * Sets isinst to 1 without changing createtime, so the order of the installed lists stays the
     * same.
     */
    public synchronized final int markInstalled(int pid) {
        ContentValues values = new ContentValues();
        values.put("isinst", 1);

        return updateByPid(pid, values);
    }

    /**
     * Replaces the stored referer, which is the value findByReferer compares against.
     */
    public synchronized final int updateReferer(int pid, String referer) {
        ContentValues values = new ContentValues();
        values.put("referer", referer);
        return updateByPid(pid, values);
    }

    /**
     * Limits the update to rows with this pid, which is passed as a bound argument and not built
     * into the SQL.
     */
    private synchronized int updateByPid(int pid, ContentValues values) {
        return updateRows("pid=?", new String[]{
                String.valueOf(pid)
        }, values);
    }

    /**
     * Applies values to every row that matches where and returns the affected-row count, 0 when no
     * row matches, or -1 for null values or a SQLException. The finally block closes the
     * connection on the early returns too.
     */
    private synchronized int updateRows(String where, String[] args, ContentValues values) {
        database = sInstance.getWritableDatabase();
        try {
            if (values != null) {
                return database.update("plugin_list", values, where, args);
            } else {
                return -1;
            }
        } catch (SQLException e) {
            Logger.logVerbose(TAG, "updatePluginValues:" + e.getMessage());
        } finally {
            if (database != null)
                database.close();
        }

        return -1;
    }
}
