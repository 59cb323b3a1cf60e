package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.android.smbrowser52.R;
import com.melrilor.model.PluginDatabase;
import com.melrilor.model.items.PluginItem;
import com.melrilor.testing.Apps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShortcutPanelTest {

    static void install(PluginItem item) {
        PluginDatabase db = PluginDatabase.getInstance(RuntimeEnvironment.getApplication());
        item.isnew = true;
        db.savePlugin(item);
        db.markInstalled(item.id);
    }

    @Test
    public void pluginInShortcutPanelOpensItsPage() {
        install(new PluginItem(41, 0, "Hot", "http://m.site.example/hotdown/", null, null, null, 0L));
        install(new PluginItem(42, 2, "Gone", null, "com.nowhere.app", null, null, 0L));
        MainActivity main = Apps.main(null);

        main.findViewById(R.id.url_shortcut_btn).performClick();
        assertTrue(Apps.until(() -> main.gridView.getAdapter() != null)); // the shortcuts load on the app's pool
        GridView grid = main.gridView;
        assertEquals(7, grid.getAdapter().getCount());
        PluginDatabase db = PluginDatabase.getInstance(main);
        assertNull(db.findByPid(42));

        grid.performItemClick(grid.getChildAt(6), 6, 6);
        Apps.idle(1000);
        assertFalse(main.popupWindow.isShowing());
        assertEquals("http://m.site.example/hotdown/", MainActivity.getCurrentWebView2().getUrl());
        assertFalse(db.findByPid(41).isnew);

        // Translate needs an account: without one the login screen opens.
        main.findViewById(R.id.url_shortcut_btn).performClick();
        assertTrue(Apps.until(() -> main.gridView.getAdapter() != null)); // the shortcuts load on the app's pool
        main.gridView.performItemClick(main.gridView.getChildAt(4), 4, 4);
        assertTrue(Apps.next() instanceof LoginActivity);
    }
}
