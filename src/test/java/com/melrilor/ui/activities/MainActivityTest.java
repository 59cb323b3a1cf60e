package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.GridView;

import com.melrilor.app.BrowserSession;
import com.melrilor.model.items.CustomPageItem;
import com.melrilor.util.HttpHelper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * The jobs that go through the main screen: a link at launch, an address or words typed in the
 * address bar, a command from another screen, tabs, the main menu and leaving the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start(new File("target/standin-test"));
        BrowserSession.getInstance().clearTabs();
    }

    private static MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private static void settle() {
        settleUntil(null);
    }

    /** Runs the main looper (and gives the background tasks time) until done holds, at most 10 s. */
    private static void settleUntil(java.util.concurrent.Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 10000L;
        int rounds = 0;
        try {
            while (System.currentTimeMillis() < end && (done == null ? rounds < 4 : !done.call())) {
                ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
                rounds++;
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String currentUrl() {
        CustomPageItem page = BrowserSession.getInstance().getCurrentPage();
        return page == null ? null : page.mUrl;
    }

    @Test
    public void launchWithLinkOpensItInATab() {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.vendor.example/log.html")));
        settleUntil(() -> currentUrl() != null);
        assertEquals(1, MainActivity.getTabCount());
        assertEquals("http://m.vendor.example/log.html", currentUrl());
    }

    @Test
    public void addressTypedInTheBarOpens() {
        MainActivity activity = launch(new Intent());
        MainActivity.urlEditText.setText("m.vendor.example/feedback/");
        new UrlKeyListener(activity).onKey(MainActivity.urlEditText, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settleUntil(() -> currentUrl() != null);
        assertEquals("http://m.vendor.example/feedback/", currentUrl());
    }

    @Test
    public void wordsTypedInTheBarAreSearched() {
        MainActivity activity = launch(new Intent());
        MainActivity.urlEditText.setText("weather today");
        new UrlKeyListener(activity).onKey(MainActivity.urlEditText, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settleUntil(() -> currentUrl() != null);
        assertEquals(HttpHelper.getSearchUrl("weather today"), currentUrl());
    }

    @Test
    public void commandFromAnotherScreenOpensItsAddress() {
        Intent intent = new Intent().putExtra("EXTRA_ID_COMMAND", 2).putExtra("EXTRA_ID_NEW_TAB", true)
                .putExtra("EXTRA_ID_URL", "http://m.vendor.example/mylevel/");
        launch(intent);
        settleUntil(() -> currentUrl() != null);
        assertEquals("http://m.vendor.example/mylevel/", currentUrl());
    }

    @Test
    public void tabsOpenAndClose() {
        MainActivity activity = launch(new Intent());
        activity.addHomeTab();
        activity.addTab2("http://m.vendor.example/", false, true, -1, false);
        settle();
        assertEquals(2, MainActivity.getTabCount());
        activity.closeTabById(-1, false, true);
        settle();
        assertEquals(1, MainActivity.getTabCount());
    }

    @Test
    public void mainMenuShowsAndSwitchesNightMode() {
        MainActivity activity = launch(new Intent());
        boolean before = MainActivity.nightMode;
        activity.showPopupMenu();
        settle();
        assertNotNull(activity.popupMenu);
        assertTrue(activity.popupMenu.isShowing());
        GridView common = new GridView(activity);
        common.setAdapter(activity.popupMenu.gridAdapters[MainActivity.MENU_PAGE_COMMON]);
        activity.new MenuItemClickListener().onItemClick(common, null, 6, 6);
        settle();
        assertEquals(!before, MainActivity.nightMode);
        assertEquals(!before, BrowserSession.getInstance().prefs.getBoolean("PREFERENCES_NIGHTMODE", false));
        assertFalse(activity.popupMenu.isShowing());
    }

    @Test
    public void downloadFromAPageAsksFirst() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        MainActivity activity = launch(new Intent());
        activity.handleDownload("http://m.vendor.example/files/readme.txt", "attachment; filename=\"readme.txt\"", "text/plain");
        settleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void exitDialogResultLeavesTheBrowser() {
        MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.vendor.example/")));
        settleUntil(() -> currentUrl() != null);
        activity.onActivityResult(11, Activity.RESULT_OK, new Intent().putExtra("EXIT_CLEAR_HISTORY", false));
        assertTrue(activity.isFinishing());
        assertEquals(0, MainActivity.getTabCount());
    }
}
