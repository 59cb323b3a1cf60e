package com.melrilor.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The store of bookmarks and history: one table where a row is a page, bookmarked or not, with
 * the time of its last visit (0 when never visited, so not in the history). BrowserProvider
 * reads and writes it through the content resolver.
 */
public class BookmarksContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.android.smbrowser52.bookmarks";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/bookmarks");

    static final String DATABASE_NAME = "bookmarks.db";
    static final String TABLE = "bookmarks";

    public static final String ID = "_id";
    public static final String TITLE = "title";
    public static final String URL = "url";
    /** Time the page was made a bookmark. */
    public static final String CREATED = "created";
    /** Time of the last visit; 0 when the page is not in the history. */
    public static final String DATE = "date";
    public static final String VISITS = "visits";
    /** 1 for a bookmark. */
    public static final String BOOKMARK = "bookmark";
    /** PNG bytes of the site's icon. */
    public static final String FAVICON = "favicon";

    /** The store opened: bookmarks can be read and synced. */
    public static volatile boolean enabled;
    /** The database was created by this run (no bookmarks of an earlier one). */
    public static volatile boolean newlyCreated;
    /** A bulk change (import or clearing) is running. */
    public static volatile boolean busy;
    /** Bookmarks from the cloud are being imported. */
    public static volatile boolean importing;

    private DatabaseHelper helper;

    static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + TITLE + " TEXT, " + URL + " TEXT, " + CREATED + " INTEGER DEFAULT 0, "
                    + DATE + " INTEGER DEFAULT 0, " + VISITS + " INTEGER DEFAULT 0, "
                    + BOOKMARK + " INTEGER DEFAULT 0, " + FAVICON + " BLOB)");
            newlyCreated = true;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        helper.getWritableDatabase();
        enabled = true;
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String limit = uri.getQueryParameter("limit");
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs,
                null, null, sortOrder, limit);
        cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.melrilor.bookmark";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return count;
    }
}
