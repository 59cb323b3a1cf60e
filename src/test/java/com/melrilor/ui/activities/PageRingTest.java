package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.testing.Apps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: the toolbar moves home, and back and forward through the pages a tab opened. */
@RunWith(RobolectricTestRunner.class)
public class PageRingTest {

    private static String current() {
        return BrowserSession.getInstance().getCurrentPage().mUrl;
    }

    /** Back from the tab's only page, or Home, shows the home page; Forward, enabled there, brings the page back, its address in the field. */
    private static void forwardAfter(MainActivity main, int away, String url) {
        Apps.tap(main.findViewById(away));
        assertTrue(Apps.until(() -> MainActivity.homeView.isShown()));
        Apps.tap(main.findViewById(R.id.NextBtn));
        assertTrue(Apps.until(() -> !MainActivity.homeView.isShown()));
        assertEquals(url, MainActivity.urlEditText.getText().toString());
        assertEquals(url, current());
    }

    @Test
    public void addressTypedOnTheHomePageComesBackForward() {
        MainActivity main = Apps.main(null);
        assertFalse(main.findViewById(R.id.NextBtn).isEnabled());
        MainActivity.urlEditText.requestFocus();
        MainActivity.urlEditText.setText("canal-locks.example/lock-12");
        MainActivity.urlEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(Apps.until(() -> MainActivity.getCurrentWebView2() != null));
        forwardAfter(main, R.id.PreviousBtn, "http://canal-locks.example/lock-12");
        forwardAfter(main, R.id.TohomeBtn, "http://canal-locks.example/lock-12");
    }

    @Test
    public void toolbarMovesThroughTheTabsPages() {
        String first = "http://m.vendor.example/log.html";
        String second = "http://m.vendor.example/feedback/";
        MainActivity main = Apps.page(first);
        forwardAfter(main, R.id.PreviousBtn, first);
        main.findViewById(R.id.TohomeBtn).performClick();
        Apps.idle(1000);
        assertTrue(MainActivity.getCurrentTab().currentPageisHome());
        main.loadHomeUrl(null, second);
        Apps.idle(1000);
        assertEquals(1, MainActivity.getTabCount());
        assertEquals(second, current());

        main.findViewById(R.id.PreviousBtn).performClick();
        Apps.idle(1000);
        assertEquals(first, current());
        main.findViewById(R.id.NextBtn).performClick();
        Apps.idle(1000);
        assertEquals(second, current());
        forwardAfter(main, R.id.TohomeBtn, second);

        // An address typed on the home page of a tab that has pages shows its page.
        Apps.tap(main.findViewById(R.id.TohomeBtn));
        Apps.idle(1000);
        MainActivity.urlEditText.setText("tram-museum.example/workshop");
        MainActivity.urlEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Apps.idle(1000);
        assertEquals("http://tram-museum.example/workshop", current());
        assertEquals("http://tram-museum.example/workshop", MainActivity.urlEditText.getText().toString());
    }
}
