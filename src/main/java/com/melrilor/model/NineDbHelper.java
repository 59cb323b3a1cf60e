/*
 * Keeps grid entries in the SQLite table nine_list, where each entry is identified by the pair
 * (pid, tp) rather than by _id. Every public method is synchronized on the single shared helper.
 * Each one opens the writable database, runs one query or change, and closes the database in its
 * finally block, so no connection stays open between calls. saveItem inserts a row or refreshes an
 * existing one. The read methods return installed entries (isinst=1), either as objects or as a
 * "|"-joined pid string. markNotNew and the private update helpers change chosen columns of one
 * (pid, tp) row.
 */
package com.melrilor.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.melrilor.model.items.NineItem;
import com.melrilor.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 九宫格数据库
 * <p/>
 */
public class NineDbHelper extends SQLiteOpenHelper {
    private static final String TAG = NineDbHelper.class.getSimpleName();

    /**
     * Shared helper instance; every method reaches the database through this rather than through
     * `this`.
     */
    private static NineDbHelper instance;

    public static volatile boolean ready = false;
    // set while the navigation list is synced from the account, so only one sync runs
    public static volatile boolean syncing = false;
    /**
     * Reassigned at the start of every method and closed in its finally block, so it never holds a
     * usable connection between calls.
     */
    private SQLiteDatabase database;

    /**
     * 构造函数
     */
    private NineDbHelper(Context context) {
        // Schema version 1 with an empty onUpgrade, so changes to the create statement in onCreate
        // only reach databases that are created fresh.
        super(context, "nine.db", null, 1);
    }

    /**
     * 单例引用
     */
    public static NineDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NineDbHelper(context);
        }
        return instance;
    }

    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase paramSQLiteDatabase) {
        // pid and tp together identify an entry; _id is internal only. Flags default to isnew=1,
        // ishot=0, isinst=0. createtime holds milliseconds written by saveItem. icon_loc is never
        // written here but is read back by getInstalledItems.
        paramSQLiteDatabase.execSQL("create table nine_list ("
                + "_id integer PRIMARY KEY AUTOINCREMENT, "+"pid integer, "+"tp integer, "
                +"name TEXT, "+"url TEXT,"+"referer TEXT,"+"icon TEXT,"+"icon_loc TEXT,"
                +"isnew integer DEFAULT 1,"+"ishot integer DEFAULT 0,"+"isinst integer DEFAULT 0,"+"createtime long)");
    }

    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1,
                          int paramInt2) {
    }

    /*********************************************** ITEM *****************************************************/
    /**
     * 是否存在该item 通过id
     */
    public final synchronized boolean hasItem(int id) {
        // Counts rows with this pid and tp fixed at 1. Returns false when there is no match, and
        // also on SQL error, because size then stays -1.
        database = instance.getWritableDatabase();
        int size = -1;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select count(*)  from nine_list where pid=? and tp=?", new String[]{String.valueOf(id),"1"});
            if (cursor != null && cursor.moveToFirst()) {
                size = cursor.getInt(0);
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
        return size > 0;
    }

    /**
     * 是否存在该item 通过url
     */
    public final synchronized boolean hasItemByUrl(String name,String url,int tp) {
        database = instance.getWritableDatabase();
        int size = -1;
        Cursor cursor = null;
        try {
            // The name clause is added only when name is non-empty, and the tp clause is dropped
            // when tp is -1, so the placeholders appear in the order name, url, tp.
            StringBuilder builder = new StringBuilder()
                    .append("select count(*) as c  from nine_list where ")
                    .append(TextUtils.isEmpty(name) ? ""  : "name=? and ")
                    .append("url=? ")
                    .append(tp == -1 ? "":" and tp=?");

            // The argument array must match the placeholders in count and order. For example, name
            // "A", url "u", tp 1 gives {"A","u","1"}; an empty name with tp -1 gives just {"u"}.
            int length = (!TextUtils.isEmpty(name) ? 2 : 1)+(tp >= 0 ?1: 0);
            String [] where = new String[length];
            int offset = 0;
            if (!TextUtils.isEmpty(name)){
                where[offset++] = name;
            }
            where[offset++] = url;
            if (tp >= 0){
                where[offset] = String.valueOf(tp);
            }

            cursor = database.rawQuery(builder.toString(), where);
            if (cursor != null && cursor.moveToFirst()) {
                size = cursor.getInt(0);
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
        return size > 0;
    }

    /**
     * Returns the highest pid among tp=2 rows, or -1 if the query throws. The value is read with
     * getInt, then widened to long.
     */
    public final synchronized long getMaxPid() {
        database = instance.getWritableDatabase();
        long size = -1;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select max(pid) as c from nine_list where tp=? ", new String[]{"2"});
            if (cursor != null && cursor.moveToFirst()) {
                size = cursor.getInt(0);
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
        return size;
    }

    /**
     * 插入item到数据库，已存在则更新
     */
    public final synchronized long saveItem(NineItem item) {
        // Result codes: -3 when the count query gives no row, otherwise update's count of changed
        // rows or insert's new row id (-1 if the insert fails). If an SQLException is thrown, the
        // last assigned value is returned.
        long result = -3;
        database = instance.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    "select count(_id) as c from nine_list where pid=? and tp=?",
                    new String[]{String.valueOf(item.id),String.valueOf(item.tp)});
            if (item != null && cursor != null && cursor.moveToFirst()) {
                // An existing (pid, tp) row is not overwritten wholesale. Only isinst and
                // createtime are refreshed, so name, url, icon and the other flags keep their
                // stored values.
                if (cursor.getInt(0) > 0) {
                    result = -2;
                    // The cursor is closed before writing and nulled so that the finally block
                    // does not close it a second time.
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                    ContentValues cv = new ContentValues();
                    cv.put("isinst", item.isInst ? 1 : 0);
                    cv.put("createtime", new Date().getTime());
                    // For example, an item with id 5 and tp 1 that already has a row returns 1,
                    // the number of rows updated.
                    result = database.update("nine_list", cv, "pid=? and tp=?", new String[]{String.valueOf(item.id),String.valueOf(item.tp)});
                } else {
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                    ContentValues paramsValues = new ContentValues();
                    paramsValues.put("pid", item.id);
                    paramsValues.put("tp", item.tp);
                    paramsValues.put("name", item.name);
                    paramsValues.put("url", item.url);
                    paramsValues.put("referer", item.referer);
                    paramsValues.put("icon", item.icon);
                    paramsValues.put("isnew", item.isnew ? 1 : 0);
                    paramsValues.put("ishot", item.ishot ? 1 : 0);
                    paramsValues.put("isinst", item.isInst ? 1 : 0);
                    paramsValues.put("createtime", new Date().getTime());
                    // A new row stores every field except icon_loc, which stays NULL.
                    result = database.insert("nine_list", null,
                            paramsValues);
                }
            } else {
                result = -3;
            }
        } catch (SQLException e) {
            Logger.logVerbose(TAG, "PluginItem error:" + e.getMessage());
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
     * 获取所有已安装的 插件列表
     *
     * @return 用"|"分隔的字符串 如"AAA|BBB|CCC"
     */
    public final synchronized String getInstalledPidList() {
        // Collects the pids of installed tp=1 rows with pid above -1, oldest createtime first.
        // Returns an empty string when none match or on error.
        database = instance.getWritableDatabase();
        Cursor cursor = null;
        StringBuilder builder = new StringBuilder();
        try {
            cursor = database
                    .rawQuery(
                            "select pid from nine_list where isinst=1 and tp=1 and pid>-1 order by createtime",
                            null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    builder.append(cursor.getInt(0));
                    builder.append("|");
                } while (cursor.moveToNext());
                // At least one pid plus "|" has been appended by this point. Deleting the last
                // character turns "3|7|" into "3|7".
                if (builder.length() > 0) {
                    builder.delete(builder.length() - 1, builder.length());
                    Logger.logWithTag(TAG, "getNineListStr:" + builder.toString());
                }
            }

        } catch (SQLException e) {
            Logger.logVerbose(TAG, "getNineListStr Error " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return builder.toString();
    }

    /**
     * 获取所有已安装的 插件
     *
     * @return 已安装的条目列表
     */
    public final synchronized List<NineItem> getInstalledItems() {
        // Unlike getInstalledPidList, there is no tp filter here, so installed rows of every type
        // are returned, oldest createtime first.
        database = instance.getWritableDatabase();
        Cursor cursor = null;
        List<NineItem> list = new ArrayList<NineItem>();

        try {
            cursor = database
                    .rawQuery(
                            "select pid, tp, name, url, referer, icon, icon_loc, isnew, ishot, isinst, createtime"
                                    + " from nine_list where isinst=1 and pid>-1 order by createtime",
                            null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The constructor arguments follow the column order of the select above; the
                    // three flag columns become true only when they equal 1.
                    NineItem newItem = new NineItem(cursor.getInt(0),
                            cursor.getInt(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getString(5),
                            cursor.getString(6),
                            cursor.getInt(7) == 1 ? true : false,
                            cursor.getInt(8) == 1 ? true : false,
                            cursor.getInt(9) == 1 ? true : false,
                            cursor.getLong(10));
                    list.add(newItem);

                } while (cursor.moveToNext());
            }

        } catch (SQLException e) {
            Logger.logVerbose(TAG, "getNineItemList Error " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return list;
    }

    /**
     * Removes every row matching both pid and tp; SQL errors are logged and swallowed.
     */
    public final synchronized void deleteItem(int id, int tp) {
        database = instance.getWritableDatabase();
        try {
            database.delete("nine_list",
                    "pid=? and tp=? ",
                    new String[]{String.valueOf(id),String.valueOf(tp)});

        } catch (SQLException e) {
            Logger.logVerbose(TAG, "delete list error" + e.getMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Clears the isnew flag for one entry and returns the number of rows changed, or -1 on error.
     */
    public final synchronized int markNotNew(int id, int tp) {
        ContentValues cv = new ContentValues();
        cv.put("isnew", 0);
        return updateByPid(id, tp, cv);
    }

    private synchronized int updateByPid(int id,int tp, ContentValues cv) {
        return updateValues("pid=? and tp=? ",
                new String[]{String.valueOf(id),String.valueOf(tp)}, cv);
    }

    /**
     * Returns update's count of changed rows (0 if nothing matched), or -1 when cv is null or an
     * SQLException is thrown. Callers therefore cannot tell those two -1 cases apart.
     */
    private synchronized int updateValues(String selection,
                                          String[] selectionArgs, ContentValues cv) {
        database = instance.getWritableDatabase();
        try {
            if (cv != null) {
                return database.update("nine_list", cv,
                        selection, selectionArgs);
            }
        } catch (SQLException e) {
            Logger.logVerbose(TAG, "updateNineValues:" + e.getMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return -1;
    }

}
