package com.melrilor.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the history and bookmarks store no job test reaches: clear-all and trim keep bookmarks, cloud import, suggestions. */
@RunWith(RobolectricTestRunner.class)
public class BrowserProviderTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(BookmarksContentProvider.class, BookmarksContentProvider.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Clearing the history (privacy settings) keeps the bookmarks. */
    @Test
    public void clearingHistoryKeepsBookmarks() {
        BrowserProvider.saveHistoryTitle(resolver, "A", "http://a.example/", null);
        BrowserProvider.importBookmarks(resolver, "[{\"title\":\"B\",\"url\":\"http://b.example/\"}]");
        BrowserProvider.saveHistoryTitle(resolver, "B", "http://b.example/", null);

        BrowserProviderHelper.clearHistory(resolver);

        assertEquals(0, count(BrowserProvider.getHistory(resolver)));
        assertEquals(1, count(BrowserProvider.getBookmarks(resolver, 0)));
    }

    /** Bookmarks exported to the cloud come back on import; a bad answer imports nothing. */
    @Test
    public void bookmarksSurviveCloudRoundTrip() throws Exception {
        BrowserProvider.importBookmarks(resolver, "[{\"title\":\"C\",\"url\":\"http://c.example/\"}]");
        String exported = BrowserProvider.exportBookmarks(resolver).toString();
        BrowserProvider.clearAdData(resolver);
        assertEquals(0, count(BrowserProvider.getBookmarks(resolver, 1)));

        assertFalse(BrowserProvider.importBookmarks(resolver, "not json"));
        assertTrue(BrowserProvider.importBookmarks(resolver, exported));
        assertEquals("C", BrowserProvider.getBookmarkItem(resolver, idOf("http://c.example/")).getTitle());
    }

    /** History older than the kept days goes, a bookmark stays. */
    @Test
    public void trimDropsOldHistoryOnly() {
        long old = System.currentTimeMillis() - 10L * 24 * 60 * 60 * 1000;
        insert("http://old.example/", old, 0);
        insert("http://oldmark.example/", old, 1);
        BrowserProvider.saveHistoryTitle(resolver, "New", "http://new.example/", null);

        BrowserProvider.trimHistory(resolver, "7");

        assertEquals(2, count(BrowserProvider.getHistory(resolver)));
        assertEquals(-1, idOf("http://old.example/"));
    }

    /** Typed text lists matching bookmarks (type 2) and history (1), then a search row (4). */
    @Test
    public void suggestionsCarryTheirTypes() {
        Cursor empty = BrowserProvider.getUrlSuggestions(RuntimeEnvironment.getApplication(), null);
        assertEquals(0, count(empty));
        BrowserProvider.saveHistoryTitle(resolver, "News", "http://news.example/", null);
        BrowserProvider.importBookmarks(resolver, "[{\"title\":\"Mail\",\"url\":\"http://mail.example/\"}]");

        Cursor c = BrowserProvider.getUrlSuggestions(RuntimeEnvironment.getApplication(), "example");
        int type = c.getColumnIndex(BrowserProvider.URL_SUGGESTION_TYPE);
        StringBuilder types = new StringBuilder();
        while (c.moveToNext()) {
            types.append(c.getString(type));
        }
        c.close();
        assertEquals("214", types.toString());

        Cursor latest = BrowserProvider.getUrlSuggestions(RuntimeEnvironment.getApplication(), "");
        assertTrue(latest.moveToLast());
        assertEquals("5", latest.getString(latest.getColumnIndex(BrowserProvider.URL_SUGGESTION_TYPE)));
        latest.close();
    }

    private void insert(String url, long date, int bookmark) {
        ContentValues values = new ContentValues();
        values.put(BookmarksContentProvider.URL, url);
        values.put(BookmarksContentProvider.DATE, date);
        values.put(BookmarksContentProvider.BOOKMARK, bookmark);
        resolver.insert(BookmarksContentProvider.CONTENT_URI, values);
    }

    private long idOf(String url) {
        Cursor c = resolver.query(BookmarksContentProvider.CONTENT_URI, new String[]{"_id"}, "url = ?",
                new String[]{url}, null);
        long id = c.moveToFirst() ? c.getLong(0) : -1;
        c.close();
        return id;
    }
}
