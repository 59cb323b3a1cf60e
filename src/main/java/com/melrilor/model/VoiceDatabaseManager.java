/*
 * Reads voice command rows from the table cmdlist in the SQLite file "voice" under the app's
 * databases directory. open() and close() are reference-counted, so several users share one
 * connection, which closes only when the last user calls close(). getItemsByType uses the field
 * directly and needs open() to have been called first.
 */
package com.melrilor.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrilor.model.items.VoiceItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 语音助手（选取命令）
 * <p/>
 */
public final class VoiceDatabaseManager {

    public SQLiteDatabase database;
    private static VoiceDatabaseManager instance;
    /**
     * Number of open() calls not yet matched by close(). The database opens when this goes from 0
     * to 1 and closes when it returns to 0.
     */
    private AtomicInteger openCount = new AtomicInteger();
    private Context context;

    private VoiceDatabaseManager(Context context){
        database = null;
        this.context = null;
        this.context = context;
    }

    public static synchronized VoiceDatabaseManager getInstance(Context context)
    {
        if(instance == null)
            instance = new VoiceDatabaseManager(context);
        return instance;
    }

    public synchronized VoiceDatabaseManager open()
    {
        if(openCount.incrementAndGet() == 1){
            int flags = SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS;
            // CREATE_IF_NECESSARY creates the file if it is absent; NO_LOCALIZED_COLLATORS opens
            // it without the localized collator.
            database = SQLiteDatabase.openDatabase(context.getFilesDir().getParent()+ File.separator+"/databases/voice", null, flags);
        }
        return this;
    }

    public synchronized void close()
    {
        if(openCount.decrementAndGet() == 0)
            database.close();
    }

    /**
     * Not synchronized, and relies on an open database. Columns are found by name, so their
     * position in cmdlist does not matter.
     */
    public List<VoiceItem> getItemsByType(int type){
        List<VoiceItem> lst = new ArrayList<VoiceItem>();
        Cursor cs = database.rawQuery("select * from cmdlist where tp=?;", new String[]{String.valueOf(type)});
        if(cs.moveToFirst()){
                do {
                    int id = cs.getInt(cs.getColumnIndex("vid"));
                    String name = cs.getString(cs.getColumnIndex("vname"));
                    int oid = cs.getInt(cs.getColumnIndex("oid"));
                    int tp = cs.getInt(cs.getColumnIndex("tp"));
                    int stp = cs.getInt(cs.getColumnIndex("stp"));
                    VoiceItem item = new VoiceItem(id,name,oid,tp,stp);
                    lst.add(item);
                } while (cs.moveToNext());

        }
        cs.close();
        return lst;
    }
}
