package com.melrilor.providers;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.android.smbrowser52.R;
import com.melrilor.model.items.BookmarkItem;
import com.melrilor.model.items.HistoryItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.NoSuchElementException;

import static com.melrilor.providers.BookmarksContentProvider.BOOKMARK;
import static com.melrilor.providers.BookmarksContentProvider.CONTENT_URI;
import static com.melrilor.providers.BookmarksContentProvider.CREATED;
import static com.melrilor.providers.BookmarksContentProvider.DATE;
import static com.melrilor.providers.BookmarksContentProvider.FAVICON;
import static com.melrilor.providers.BookmarksContentProvider.ID;
import static com.melrilor.providers.BookmarksContentProvider.TITLE;
import static com.melrilor.providers.BookmarksContentProvider.URL;
import static com.melrilor.providers.BookmarksContentProvider.VISITS;

/**
 * The browser's bookmarks and history, kept by BookmarksContentProvider: listing, visits and
 * titles, icons, bookmark flags, URL suggestions, clearing, and the cloud copy of the bookmarks.
 */
public final class BrowserProvider {

    public static final String URL_SUGGESTION_TITLE = "URL_SUGGESTION_TITLE";
    public static final String URL_SUGGESTION_URL = "URL_SUGGESTION_URL";
    /** 1 history, 2 bookmark, 4 search the typed text, 5 clear the history. */
    public static final String URL_SUGGESTION_TYPE = "URL_SUGGESTION_TYPE";

    private static final String[] ROW = {ID, TITLE, URL, DATE, VISITS, BOOKMARK, FAVICON};
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final int SUGGESTIONS = 20;

    private BrowserProvider() {
    }

    /** A history cursor that can also be walked as HistoryItems (closing it at the end). */
    public static final class HistoryCursor extends CursorWrapper implements Iterable<HistoryItem> {
        HistoryCursor(Cursor cursor) {
            super(cursor);
        }

        @Override
        public Iterator<HistoryItem> iterator() {
            moveToPosition(-1);
            return new Iterator<HistoryItem>() {
                @Override
                public boolean hasNext() {
                    boolean more = !isClosed() && getPosition() + 1 < getCount();
                    if (!more && !isClosed()) {
                        close();
                    }
                    return more;
                }

                @Override
                public HistoryItem next() {
                    if (!hasNext() || !moveToNext()) {
                        throw new NoSuchElementException();
                    }
                    return new HistoryItem(getLong(getColumnIndex(ID)), getString(getColumnIndex(TITLE)),
                            getString(getColumnIndex(URL)), getInt(getColumnIndex(BOOKMARK)) > 0,
                            getBlob(getColumnIndex(FAVICON)));
                }

                @Override
                public void remove() {
                    throw new UnsupportedOperationException();
                }
            };
        }
    }

    /** Bookmarks sorted by 0 most visited, 1 title, 2 newest first. */
    public static Cursor getBookmarks(ContentResolver resolver, int sortMode) {
        String order;
        switch (sortMode) {
            case 0:
                order = VISITS + " DESC, " + TITLE + " COLLATE NOCASE";
                break;
            case 2:
                order = CREATED + " DESC";
                break;
            default:
                order = TITLE + " COLLATE NOCASE";
        }
        return resolver.query(CONTENT_URI, ROW, BOOKMARK + " = 1", null, order);
    }

    public static Cursor getBookmarkCursor(ContentResolver resolver, int sortMode) {
        return getBookmarks(resolver, sortMode);
    }

    /** Visited pages, latest first. */
    public static HistoryCursor getHistory(ContentResolver resolver) {
        Cursor cursor = resolver.query(CONTENT_URI, ROW, DATE + " > 0", null, DATE + " DESC");
        return cursor == null ? null : new HistoryCursor(cursor);
    }

    public static BookmarkItem getBookmarkItem(ContentResolver resolver, long id) {
        Cursor cursor = resolver.query(CONTENT_URI, ROW, ID + " = ?", new String[]{String.valueOf(id)}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return new BookmarkItem(cursor.getString(1), cursor.getString(2));
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Records a visit of url (or of originalUrl, the address before redirects) with its title. */
    public static void saveHistoryTitle(ContentResolver resolver, String title, String url, String originalUrl) {
        String where = URL + " = ? OR " + URL + " = ?";
        String[] args = {url, originalUrl == null ? url : originalUrl};
        Cursor cursor = resolver.query(CONTENT_URI, new String[]{ID, VISITS}, where, args, null);
        try {
            ContentValues values = new ContentValues();
            values.put(TITLE, title);
            values.put(DATE, System.currentTimeMillis());
            if (cursor != null && cursor.moveToFirst()) {
                values.put(VISITS, cursor.getInt(1) + 1);
                resolver.update(CONTENT_URI, values, ID + " = ?", new String[]{cursor.getString(0)});
            } else {
                values.put(URL, url);
                values.put(VISITS, 1);
                values.put(BOOKMARK, 0);
                resolver.insert(CONTENT_URI, values);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Drops history older than the given number of days; bookmarks stay. */
    public static void trimHistory(ContentResolver resolver, String days) {
        int keep;
        try {
            keep = Integer.parseInt(days);
        } catch (NumberFormatException e) {
            return;
        }
        long since = System.currentTimeMillis() - keep * DAY_MILLIS;
        resolver.delete(CONTENT_URI, BOOKMARK + " = 0 AND " + DATE + " < ?", new String[]{String.valueOf(since)});
    }

    /** Stores the icon of the page at url (or originalUrl). */
    public static void saveFavicon(Activity activity, String url, String originalUrl, Bitmap icon) {
        if (icon == null || url == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        ContentValues values = new ContentValues();
        values.put(FAVICON, out.toByteArray());
        activity.getContentResolver().update(CONTENT_URI, values, URL + " = ? OR " + URL + " = ?",
                new String[]{url, originalUrl == null ? url : originalUrl});
    }

    /** Makes the row a bookmark or not; a page that is then neither bookmark nor history goes. */
    public static void updateBookmark(ContentResolver resolver, long id, boolean bookmark) {
        String[] args = {String.valueOf(id)};
        ContentValues values = new ContentValues();
        values.put(BOOKMARK, bookmark ? 1 : 0);
        if (bookmark) {
            values.put(CREATED, System.currentTimeMillis());
        }
        resolver.update(CONTENT_URI, values, ID + " = ?", args);
        if (!bookmark) {
            resolver.delete(CONTENT_URI, ID + " = ? AND " + DATE + " = 0", args);
        }
    }

    /** Removes one page from the history (the bookmarks screen's item 19); a bookmark stays one. */
    public static void deleteHistoryItem(ContentResolver resolver, long id) {
        String[] args = {String.valueOf(id)};
        resolver.delete(CONTENT_URI, ID + " = ? AND " + BOOKMARK + " = 0", args);
        ContentValues values = new ContentValues();
        values.put(DATE, 0);
        values.put(VISITS, 0);
        resolver.update(CONTENT_URI, values, ID + " = ?", args);
    }

    /** Removes the history; bookmarks stay but lose their visits. */
    public static void clearHistory(ContentResolver resolver) {
        BookmarksContentProvider.busy = true;
        try {
            resolver.delete(CONTENT_URI, BOOKMARK + " = 0", null);
            ContentValues values = new ContentValues();
            values.put(DATE, 0);
            values.put(VISITS, 0);
            resolver.update(CONTENT_URI, values, null, null);
        } finally {
            BookmarksContentProvider.busy = false;
        }
    }

    /** Removes all data of the store: history and bookmarks. */
    public static void clearAdData(ContentResolver resolver) {
        BookmarksContentProvider.busy = true;
        try {
            resolver.delete(CONTENT_URI, null, null);
        } finally {
            BookmarksContentProvider.busy = false;
        }
    }

    /** The bookmarks as [{"title":…,"url":…}, …], the form the cloud keeps. */
    public static JSONArray exportBookmarks(ContentResolver resolver) throws JSONException {
        JSONArray array = new JSONArray();
        Cursor cursor = getBookmarks(resolver, 2);
        try {
            while (cursor != null && cursor.moveToNext()) {
                JSONObject item = new JSONObject();
                item.put("title", cursor.getString(1));
                item.put("url", cursor.getString(2));
                array.put(item);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return array;
    }

    /** Adds the bookmarks of an exported array; a page already stored is made a bookmark. */
    public static boolean importBookmarks(ContentResolver resolver, String data) {
        BookmarksContentProvider.importing = true;
        BookmarksContentProvider.busy = true;
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String url = item.optString("url");
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(TITLE, item.optString("title", url));
                values.put(BOOKMARK, 1);
                values.put(CREATED, System.currentTimeMillis());
                if (resolver.update(CONTENT_URI, values, URL + " = ?", new String[]{url}) == 0) {
                    values.put(URL, url);
                    resolver.insert(CONTENT_URI, values);
                }
            }
            return true;
        } catch (JSONException e) {
            return false;
        } finally {
            BookmarksContentProvider.importing = false;
            BookmarksContentProvider.busy = false;
        }
    }

    /**
     * Rows for the URL bar: with no text the latest history and a row to clear it; with text the
     * bookmarks and history whose title or address contains it, then a row to search for it.
     */
    public static Cursor getUrlSuggestions(Context context, String text) {
        MatrixCursor result = new MatrixCursor(new String[]{ID, URL_SUGGESTION_TITLE, URL_SUGGESTION_URL,
                URL_SUGGESTION_TYPE});
        Uri uri = CONTENT_URI.buildUpon().appendQueryParameter("limit", String.valueOf(SUGGESTIONS)).build();
        Cursor cursor;
        if (TextUtils.isEmpty(text)) {
            cursor = context.getContentResolver().query(uri, ROW, DATE + " > 0", null, DATE + " DESC");
        } else {
            String like = "%" + text + "%";
            cursor = context.getContentResolver().query(uri, ROW, TITLE + " LIKE ? OR " + URL + " LIKE ?",
                    new String[]{like, like}, BOOKMARK + " DESC, " + VISITS + " DESC");
        }
        int id = 0;
        try {
            while (cursor != null && cursor.moveToNext()) {
                result.addRow(new Object[]{id++, cursor.getString(1), cursor.getString(2),
                        cursor.getInt(5) > 0 ? "2" : "1"});
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(text)) {
            if (id > 0) {
                result.addRow(new Object[]{id, context.getString(R.string.Commons_ClearHistory),
                        "about:clearhistory", "5"});
            }
        } else {
            result.addRow(new Object[]{id, text, text, "4"});
        }
        return result;
    }
}
