package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.testing.Apps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 8: the page tools of the main menu: find, night mode, orientation, share and translate. */
@RunWith(RobolectricTestRunner.class)
public class PageToolsTest {

    private static final String PAGE = "http://m.vendor.example/log.html";

    private static void menu(MainActivity main, int page, int item) {
        main.showPopupMenu();
        GridView grid = new GridView(main);
        grid.setAdapter(main.popupMenu.gridAdapters[page]);
        main.new MenuItemClickListener().onItemClick(grid, null, item, item);
        Apps.idle(500);
    }

    @Test
    public void pageToolsOfTheMenuWork() {
        MainActivity main = Apps.page(PAGE);
        menu(main, MainActivity.MENU_PAGE_TOOLS, 0);
        // the bar opens from a task of the app's pool, which start-up tasks may hold for a while
        assertTrue(Apps.until(() -> main.findBar.getVisibility() == View.VISIBLE));
        ((EditText) main.findBar.findViewById(R.id.find_value)).setText("log");
        main.findBar.findViewById(R.id.find_close).performClick();
        assertEquals(View.GONE, main.findBar.getVisibility());

        menu(main, MainActivity.MENU_PAGE_SETTINGS, 1);
        AlertDialog orientation = (AlertDialog) ShadowDialog.getLatestDialog();
        orientation.getListView().performItemClick(null, 2, 2);
        Apps.idle(200);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        assertEquals(2, BrowserSession.getInstance().prefs.getInt("ORIENTATION", 0));
        assertEquals(main.getString(R.string.screenOrientationLandscapeTitle), main.popupMenu.gridAdapters[MainActivity.MENU_PAGE_SETTINGS].getItem(1));

        menu(main, MainActivity.MENU_PAGE_COMMON, 4);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(PAGE));

        menu(main, MainActivity.MENU_PAGE_TOOLS, 6);
        assertEquals("http://translate.baiducontent.com/transpage?tn=BAIDU_TN_ID&source=url&from=auto&to=auto&query="
                + Uri.encode(PAGE), BrowserSession.getInstance().getCurrentPage().mUrl);

        menu(main, MainActivity.MENU_PAGE_COMMON, 6);
        assertTrue(Apps.until(() -> shadowOf(MainActivity.getCurrentWebView2()).getLastLoadedUrl().contains("hh_night"))); // from the app's pool
    }
}
