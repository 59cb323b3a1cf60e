package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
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
    public void menuTurnsNightModeOnAndOpensSettings() {
        MainActivity main = Apps.main(null);
        tap(main, 0, 6);
        assertFalse(main.popupMenu.isShowing());
        assertTrue(BrowserSession.getInstance().prefs.getBoolean("PREFERENCES_NIGHTMODE", false));
        assertEquals(View.VISIBLE, main.rootView.getVisibility());
        tap(main, 1, 0);
        assertTrue(Apps.next() instanceof PreferencesActivity);
    }
}
