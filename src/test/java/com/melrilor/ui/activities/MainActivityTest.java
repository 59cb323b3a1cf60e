package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.items.CustomPageItem;
import com.melrilor.providers.BrowserProvider;
import com.melrilor.testing.Apps;
import com.melrilor.util.HttpHelper;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The jobs that go through the main screen: an address or words typed in the address bar, a
 * command from another screen and leaving the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start(new File("target/standin-test"));
        BrowserSession.getInstance().clearTabs();
    }

    private static String currentUrl() {
        CustomPageItem page = BrowserSession.getInstance().getCurrentPage();
        return page == null ? null : page.mUrl;
    }

    /** Job 5: a typed address opens on Enter; typed words list the matching bookmark under the bar, whose row opens. */
    @Test
    public void addressTypedInTheBarOpens() {
        MainActivity activity = Apps.launch(MainActivity.class, new Intent());
        Apps.idle(1000);
        long now = android.os.SystemClock.uptimeMillis();
        MainActivity.urlEditText.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        MainActivity.urlEditText.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        MainActivity.urlEditText.setText("m.vendor.example/feedback/");
        MainActivity.urlEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        MainActivity.urlEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Apps.until(() -> currentUrl() != null);
        Apps.idle(1000);
        assertEquals("http://m.vendor.example/feedback/", currentUrl());
        assertEquals(1, MainActivity.getTabCount());
        assertEquals(1, BrowserSession.getInstance().getPages(BrowserSession.getInstance().getTab(0)).size());

        BrowserProvider.importBookmarks(activity.getContentResolver(), "[{\"title\":\"Rose\",\"url\":\"http://rose.example/\"}]");
        MainActivity.urlEditText.setText("rose");
        Apps.until(() -> activity.suggestionList.getChildCount() > 0);
        assertEquals(2, activity.suggestionList.getAdapter().getCount());
        assertTrue(activity.suggestionList.isShown() && activity.suggestionList.getHeight() > 0);
        View row = activity.suggestionList.getChildAt(0);
        assertEquals("Rose", ((TextView) row.findViewById(R.id.AutocompleteTitle)).getText().toString());
        row.performClick();
        Apps.until(() -> "http://rose.example/".equals(currentUrl()));
        assertEquals("http://rose.example/", currentUrl());
    }

    /** Job 5: the input bar's keys put their words in at the cursor (the bar shows while the keyboard does). */
    @Test
    public void inputBarKeysInsertTheirWords() {
        MainActivity activity = Apps.launch(MainActivity.class, new Intent());
        Apps.idle(1000);
        long now = android.os.SystemClock.uptimeMillis();
        MainActivity.urlEditText.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        MainActivity.urlEditText.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        MainActivity.urlEditText.setText("lighthouse-keepers");
        activity.bottomInputBar.setVisibility(View.VISIBLE);
        MainActivity.onStartupFailed(activity); // the late start page ($33's check) leaves a user who is typing
        Apps.idle(1000);
        assertTrue(MainActivity.urlEditText.isFocused());
        assertEquals(View.INVISIBLE, MainActivity.tabsView.getVisibility());
        Apps.tap(activity.findViewById(R.id.ipt_three_w));
        MainActivity.urlEditText.setSelection(MainActivity.urlEditText.length());
        Apps.tap(activity.findViewById(R.id.ipt_dot_cn));
        assertEquals("www.lighthouse-keepers.com", MainActivity.urlEditText.getText().toString());
    }

    @Test
    public void wordsTypedInTheBarAreSearched() {
        MainActivity activity = Apps.launch(MainActivity.class, new Intent());
        Apps.idle(1000);
        MainActivity.urlEditText.setText("weather today");
        new UrlKeyListener(activity).onKey(MainActivity.urlEditText, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Apps.until(() -> currentUrl() != null);
        assertEquals(HttpHelper.getSearchUrl("weather today"), currentUrl());
    }

    @Test
    public void commandFromAnotherScreenOpensItsAddress() {
        Intent intent = new Intent().putExtra("EXTRA_ID_COMMAND", 2).putExtra("EXTRA_ID_NEW_TAB", true)
                .putExtra("EXTRA_ID_URL", "http://m.vendor.example/mylevel/");
        Apps.launch(MainActivity.class, intent);
        Apps.until(() -> currentUrl() != null);
        assertEquals("http://m.vendor.example/mylevel/", currentUrl());
    }

    @Test
    public void exitDialogResultLeavesTheBrowser() {
        MainActivity activity = Apps.launch(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.vendor.example/")));
        Apps.until(() -> currentUrl() != null);
        activity.onActivityResult(11, Activity.RESULT_OK, new Intent().putExtra("EXIT_CLEAR_HISTORY", false));
        assertTrue(activity.isFinishing());
        assertEquals(0, MainActivity.getTabCount());
    }
}
