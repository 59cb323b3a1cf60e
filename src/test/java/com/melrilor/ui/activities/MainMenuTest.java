package com.melrilor.ui.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.testing.Apps;
import com.melrilor.ui.activities.preferences.PreferencesActivity;
import com.melrilor.ui.components.MenuPopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 22: the main menu, opened by the toolbar's menu button. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /** The grid of a menu page, found in the popup's views by its adapter. */
    static GridView grid(View view, Object adapter) {
        if (view instanceof GridView && ((GridView) view).getAdapter() == adapter) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = grid(((ViewGroup) view).getChildAt(i), adapter);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void tap(MainActivity main, int page, int item) {
        main.findViewById(R.id.QuickBtn).performClick();
        Apps.idle(300);
        MenuPopupWindow menu = main.popupMenu;
        assertTrue(menu.isShowing());
        GridView grid = grid(menu.getContentView(), menu.gridAdapters[page]);
        grid.performItemClick(grid.getChildAt(item), item, item);
        Apps.idle(300);
    }

    @Test
    public void menuOpensDownloadsAndSettings() {
        MainActivity main = Apps.main(null);
        main.setTabUnread(0, 5, true);
        tap(main, 0, 5);
        // On the home page the page items (add bookmark, reload, find) can't be chosen.
        assertFalse(main.popupMenu.gridAdapters[0].isEnabled(2) || main.popupMenu.gridAdapters[2].isEnabled(0));
        assertFalse(main.popupMenu.isShowing());
        assertFalse(BrowserSession.getInstance().prefs.getBoolean("MENU_UNREAD_0_5", true));
        assertTrue(Apps.next() instanceof DownloadsActivity);
        tap(main, 1, 0);
        assertTrue(Apps.next() instanceof PreferencesActivity);
    }
}
