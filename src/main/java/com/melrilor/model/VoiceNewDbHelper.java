/*
 * Stores voice assistant entries in voice_list of voicenew.db; most reads and writes find rows by
 * their text (v_text) rather than by _id. Every public method is synchronized on the single
 * helper. Each one opens the writable database and closes it in finally, and update paths go
 * through updateValues. Reusing an entry bumps its use count and time, and getAllItems lists
 * entries newest time first. Schema version 2 adds the extraColumns, both when the table is
 * created and when upgrading from version 1.
 */
package com.melrilor.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.melrilor.model.items.VoiceNewItem;
import com.melrilor.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版语音助手
 * <p/>
 */
public class VoiceNewDbHelper extends SQLiteOpenHelper {
    private static final String TAG = VoiceNewDbHelper.class.getSimpleName();

    /**
     * Column definitions shared by onCreate and onUpgrade, so fresh and upgraded databases end up
     * with the same columns. A new entry here reaches existing version-2 databases only if
     * onUpgrade also handles the new version.
     */
    public static final String[] extraColumns ={
            "qatp integer"
            , "utp integer"
            , "aid integer DEFAULT 0"
            , "uid integer DEFAULT 0"
            , "qid integer DEFAULT 0"
            , "accept_answer integer DEFAULT -1"
            , "duration integer DEFAULT 0"
            , "nick TEXT"
            , "avatar TEXT"
            , "audio TEXT"
            , "images TEXT"
    };


    private static VoiceNewDbHelper instance;

    private SQLiteDatabase database;

    private VoiceNewDbHelper(Context context) {
        // Version 2; an installed version-1 database goes through onUpgrade case 1 to gain the
        // extra columns.
        super(context, "voicenew.db", null, 2);
    }

    /**
     * 单例引用
     */
    public static VoiceNewDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceNewDbHelper(context);
        }
        return instance;
    }

    /**
     * 如果数据库不存在，创建
     */
    @Override
    public void onCreate(SQLiteDatabase paramSQLiteDatabase) {
        StringBuffer sb = new StringBuffer();
        sb.append("create table voice_list (")
                .append("_id integer PRIMARY KEY AUTOINCREMENT, ")
                .append("type integer, ")
                .append("v_text TEXT, ")
                .append("url TEXT, ")
                .append("btnText TEXT, ")
                .append("time TEXT, ")
                .append("use integer DEFAULT 1,");
        // Each extra column is followed by a comma; the deleteCharAt below removes the final comma
        // before the closing parenthesis.
        for (String column:VoiceNewDbHelper.extraColumns){
            sb.append(column).append(",");
        }
        sb.deleteCharAt(sb.length()-1);
        sb.append(");");
        paramSQLiteDatabase.execSQL(sb.toString());
    }

    /*(non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1,
                          int paramInt2) {
        // Case 0 has no break and falls through to case 1, so any old version below 1 also
        // receives the extra columns.
        switch (paramInt1) {
            case 0:
                ;
            case 1:
                StringBuffer buffer = new StringBuffer();
                for(String column : extraColumns){
                    try {
                        // Each column goes in its own ALTER statement. A failure, such as the
                        // column already existing, is swallowed and the buffer cleared, so the
                        // remaining columns are still attempted.
                        buffer.append("alter table voice_list add ").append(column).append(";");
                        paramSQLiteDatabase.execSQL(buffer.toString());
                        buffer.delete(0,buffer.length());
                    } catch (Exception e) {
                        buffer.delete(0,buffer.length());
                    }
                }
        }
    }

    /**
     *  插入一条语音记录
     */
    public final synchronized long insertItem(VoiceNewItem item) {
        // Writes only the base columns: time gets the current milliseconds and use starts at 1,
        // while extra columns take their defaults or NULL. Returns insert's row id (-1 on
        // failure), or -3 if an SQLException is thrown.
        long result = -3;
        database = instance.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("type",item.getType());
            cv.put("v_text",item.getText());
            cv.put("url",item.getUrl());
            cv.put("btnText",item.getBtnText());
            cv.put("time",System.currentTimeMillis());
            cv.put("use",1);
            result = database.insert("voice_list", null, cv);
        } catch (SQLException e){
            Logger.logVerbose(TAG, "VoiceNewItem error:" + e.getMessage());
        } finally {
            if (database != null){
                database.close();}
        }
        return result;
    }

    public final synchronized long getIdByText(String text){
        long result = -1;
        // Empty or null text returns -1 without touching the database; otherwise the _id of the
        // first matching row is returned, or -1 if nothing matches or an error occurs.
        if (!TextUtils.isEmpty(text)) {
            database = instance.getWritableDatabase();
            Cursor cursor = null;
            try{
                cursor = database.rawQuery("select _id from voice_list where v_text=?", new String[]{text});
                if (cursor != null && cursor.moveToFirst()){
                    result = cursor.getLong(0);
                }
            }catch (SQLException e){
                Logger.logThrowableWithTag(TAG, e);
            } finally {
                if (cursor != null){
                    cursor.close();
                }
                if (database != null){
                    database.close();
                }
            }
        }
        return result;
    }

    /**
     * 返回当前表中的数据总数量
     */
    public final synchronized int getCount()
    {
        database = instance.getWritableDatabase();
        int size = -1;
        Cursor cursor = null;
        try {
            // Returns -1 if the count query throws.
            cursor = database.rawQuery("select count(*)  from voice_list",new String[]{});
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
        return size;
    }

    public final synchronized List<VoiceNewItem> getAllItems(){
        database = instance.getWritableDatabase();
        Cursor cursor = null;
        List<VoiceNewItem> list = new ArrayList<VoiceNewItem>();

        try {
            cursor = database.rawQuery("select * from voice_list order by time desc", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // select * is read by position: 0 _id, 1 type, 2 v_text, 3 url, 4 btnText, 5
                    // time, 6 use. The extra columns that follow are ignored.
                    VoiceNewItem item = new VoiceNewItem(cursor.getInt(0),
                            cursor.getInt(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getString(5),
                            cursor.getInt(6));
                    list.add(item);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            Logger.logVerbose(TAG, "getVoiceItemList Error " + e.getMessage());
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
     * 删除
     * @param text 语音文本
     * @return 删除的行数，出错返回-1
     */
    public final synchronized int deleteByText(String text){
        database = instance.getWritableDatabase();
        int res = -1;
        try {
            // Removes every row whose text matches, not just the first one.
            res = database.delete("voice_list",
                    "v_text=?", new String[] {text});

        } catch (SQLException e){
            Logger.logVerbose(TAG, "delete list error"+e.getMessage());
        } finally {
            if (database != null){
                database.close();
            }
        }
        return res;
    }

    public final synchronized boolean clearAll(){
        database = instance.getWritableDatabase();
        try {
            database.execSQL("DELETE FROM voice_list");
            // The true result is fixed before the finally block closes the database; false is
            // returned only when execSQL throws.
            return true;
        } catch (SQLException e){
            Logger.logVerbose(TAG, "delete list error"+e.getMessage());
        } finally {
            if (database != null){
                database.close();
            }
        }
        return false;
    }

    /**
     * 修改名字
     */
    public final synchronized int updateText(String oldText,String newText){
        ContentValues cv = new ContentValues();
        cv.put("v_text",newText);
        return updateByText(oldText,cv);
    }

    /**
     * 累加使用的次数
     */
    public final synchronized int incrementUse(VoiceNewItem item){
        ContentValues cv = new ContentValues();
        // The caller's item is incremented before the write, so its count goes up (for example 3
        // to 4) even if the update later fails. The time is refreshed in the same write.
        item.setUse(item.getUse()+1);
        cv.put("use",item.getUse());
        cv.put("time" ,System.currentTimeMillis());
        return updateByText(item.getText(), cv);
    }
    
    /**
     * 修改时间
     */
    public final synchronized int updateTime(String text){
        ContentValues cv = new ContentValues();
        cv.put("time" ,System.currentTimeMillis());
        return updateByText(text,cv);
    }

    /**
     * 根据文本来update
     */
    private synchronized int updateByText(String text,ContentValues cv){
        return updateValues("v_text=?", new String[]{text}, cv);
    }


    /**
     * Public entry point for every text-based update. Returns the number of rows changed (0 if no
     * row has that text), or -1 when cv is null or an SQLException is thrown.
     */
    public final synchronized int updateValues(String where, String[] selection, ContentValues  cv){
        database = instance.getWritableDatabase();
        try {
            if(cv!=null){
                return database.update("voice_list", cv, where, selection);
            }
        } catch (SQLException e) {
            Logger.logVerbose(TAG, "updateVoiceValues:" + e.getMessage());
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return -1;
    }

}
