package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.smbrowser52.R;
import com.melrilor.HHApp;
import com.melrilor.model.NineDbHelper;
import com.melrilor.providers.BrowserProvider;
import com.melrilor.testing.Apps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** Jobs 14 and 15: the bookmark popup beside the address bar, the bookmarks screen and the bookmark editor. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    private static void favItem(MainActivity main, int position) {
        main.findViewById(R.id.url_fav_btn).performClick();
        ListView list = (ListView) main.favPopup.getContentView();
        list.performItemClick(null, position, position);
        Apps.idle(300);
    }

    /** Job 15: "add to bookmarks" opens the editor, which saves the page; "add to home" puts it on the nine-grid; the shortcut item pins it to the launcher. */
    @Test
    public void pageIsBookmarkedAndAddedToHome() {
        MainActivity main = Apps.page("http://a.example/page");
        favItem(main, 0);
        EditBookmarkActivity edit = (EditBookmarkActivity) Apps.next();
        edit.findViewById(R.id.edit_bookmark_ok).performClick();
        Cursor bookmarks = BrowserProvider.getBookmarks(main.getContentResolver(), 2);
        assertTrue(bookmarks.moveToFirst());
        assertEquals("http://a.example/page", bookmarks.getString(bookmarks.getColumnIndex("url")));
        bookmarks.close();
        assertTrue(edit.isFinishing());

        favItem(main, 1);
        assertTrue(NineDbHelper.getInstance(HHApp.getInstance()).hasItemByUrl(null, "http://a.example/page", -1));

        favItem(main, 2);
        assertTrue(main.getSystemService(android.content.pm.ShortcutManager.class).getPinnedShortcuts().stream()
                .anyMatch(s -> "http://a.example/page".equals(s.getIntent().getDataString())));
    }

    /** Job 14: the bookmarks screen lists the bookmarks; a tap opens one in a new tab. */
    @Test
    public void bookmarkOpensInNewTab() {
        MainActivity main = Apps.main(null);
        BrowserProvider.importBookmarks(main.getContentResolver(), "[{\"title\":\"B\",\"url\":\"http://b.example/\"}]");
        main.setSelectedMode(0);
        Apps.idle(500);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.BookmarksListActivity_List);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://b.example/", open.getStringExtra("EXTRA_ID_URL"));
        assertTrue(open.getBooleanExtra("EXTRA_ID_NEW_TAB", false));
    }

    /** Job 14's menu items: a history entry deleted stays a bookmark; then the bookmark deleted is gone. */
    @Test
    public void historyAndBookmarkDeletesKeepTheOtherList() {
        MainActivity main = Apps.main(null);
        android.content.ContentResolver resolver = main.getContentResolver();
        BrowserProvider.saveHistoryTitle(resolver, "A", "http://a.example/", null);
        BrowserProvider.saveHistoryTitle(resolver, "B", "http://b.example/", null);
        long a = -1;
        for (com.melrilor.model.items.HistoryItem item : BrowserProvider.getHistory(resolver)) {
            if (item.getUrl().startsWith("http://a")) {
                a = item.getId();
            }
        }
        BrowserProvider.updateBookmark(resolver, a, true);
        main.onContextItemSelected(new RoboMenuItem(19).setIntent(new Intent().putExtra("EXTRA_ID_HISTORY_ID", a)));
        assertEquals(1, BrowserProvider.getHistory(resolver).getCount());
        assertEquals("http://a.example/", BrowserProvider.getBookmarkItem(resolver, a).getUrl());
        main.onContextItemSelected(new RoboMenuItem(21).setIntent(new Intent().putExtra("EXTRA_ID_BOOKMARK_ID", a)));
        assertEquals(null, BrowserProvider.getBookmarkItem(resolver, a));
        assertEquals("http://b.example/", BrowserProvider.getHistory(resolver).iterator().next().getUrl());
    }

    /** The editor keeps nothing without an address, and edits an existing bookmark in place. */
    @Test
    public void editorNeedsAnAddressAndEditsInPlace() {
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Apps.main(null);
        Intent add = new Intent().putExtra("EXTRA_ID_BOOKMARK_ID", -1L).putExtra("EXTRA_ID_BOOKMARK_URL", "");
        EditBookmarkActivity empty = Apps.launch(EditBookmarkActivity.class, add);
        empty.findViewById(R.id.edit_bookmark_ok).performClick();
        assertTrue(!empty.isFinishing());
        assertEquals(0, BrowserProvider.getBookmarks(resolver, 1).getCount());

        BrowserProvider.importBookmarks(resolver, "[{\"title\":\"C\",\"url\":\"http://c.example/\"}]");
        Cursor c = BrowserProvider.getBookmarks(resolver, 1);
        c.moveToFirst();
        long id = c.getLong(c.getColumnIndex("_id"));
        c.close();
        EditBookmarkActivity edit = Apps.launch(EditBookmarkActivity.class, new Intent().putExtra("EXTRA_ID_BOOKMARK_ID", id));
        ((android.widget.EditText) edit.findViewById(R.id.edit_bookmark_title)).setText("Cee");
        edit.findViewById(R.id.edit_bookmark_ok).performClick();
        assertEquals(1, BrowserProvider.getBookmarks(resolver, 1).getCount());
        assertEquals("Cee", BrowserProvider.getBookmarkItem(resolver, id).getTitle());
    }
}
