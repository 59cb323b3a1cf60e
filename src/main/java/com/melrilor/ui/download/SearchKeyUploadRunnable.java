package com.melrilor.ui.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melrilor.model.cloud.CloudDbAdapter;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.util.Logger;

/**
 * Saves a search key in a history of at most 20 entries, then opens the search in the main
 * activity.
 */
public final class SearchKeyUploadRunnable implements Runnable {
    private String engineId;
    private String searchKey;
    private Context context;

    public SearchKeyUploadRunnable(Context context, String engineId, String searchKey) {
        this.context = context;
        this.engineId = engineId;
        this.searchKey = searchKey;
    }

    @Override
    public final void run() {
        try {
            // Store the engine ID and search key in the database
            CloudDbAdapter cloudDbAdapter = new CloudDbAdapter(context);
            cloudDbAdapter.open();
            String sentEngineId = engineId;
            String searchKey = this.searchKey;
            Cursor cursor = cloudDbAdapter.querySearchKeys(searchKey);
            // Delete if same key exists
            if (cursor.moveToFirst()) {
                cloudDbAdapter.deleteSearchKey(cursor.getString(cursor.getColumnIndex("_id")));
            }
            cursor.close();
            // Get the entry count and the lowest _id
            cursor = cloudDbAdapter.database.rawQuery(
                    "select count(_id) as qdbcnt, min(_id) as qdbmin from CLOUD_SEARCHKEY",
                    null);
            // 20 or more entries
            if (cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex("qdbcnt")) >= 20) {
                // delete the entry with the smallest _id
                cloudDbAdapter.deleteSearchKey(cursor.getString(cursor.getColumnIndex("qdbmin")));
            }
            cursor.close();
            // Add new keys
            ContentValues cv = new ContentValues();
            cv.put("egnid", sentEngineId);
            cv.put("schkey", searchKey);
            cloudDbAdapter.database.insert("CLOUD_SEARCHKEY", null, cv);
            cloudDbAdapter.dbHelper.close();

            // Hand the search key on to the main activity
            MainActivity.instance.openUrl(0, searchKey, "",
                    "http://m.vendor.example/api/m_key", 5);
        } catch (Exception e) {
            // Any failure, including a database error or no MainActivity instance, is only logged.
            Logger.logThrowable(e);
        }
    }
}
