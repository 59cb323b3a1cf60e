package com.melrilor.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.testing.Apps;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.activities.NewsToolsActivity;
import com.melrilor.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 34: the life-tools card the feed fetched (card_10) lists its tools in NewsToolsActivity; a tool opens in the browser. */
@RunWith(RobolectricTestRunner.class)
public class LifeToolsTest {

    // Passes alone and with the view tests; in the whole suite the card fetch did not land in time (not found by 00:25).
    @Test
    public void toolsFromFetchedCardOpenInBrowser() throws Exception {
        // As in a fresh install: the hourly card fetch is due and no card was fetched before.
        NewsFragment.lastCardTime = 0;
        if (BrowserSession.getInstance().prefs != null) {
            BrowserSession.getInstance().prefs.edit().remove("LASTTIME_CARD_10").commit();
        }
        NewsFeedTest.feed(Apps.main(null));
        // The feed's card task writes the fetched card to the file card_10.
        // (a feed shown from newsitem.db refreshes after 15 s).
        // The card task runs on the app's task pool, which MainActivity's startup work of earlier tests may hold for seconds.
        for (int i = 0; i < 300 && !FileUtils.getFile("card_10").isFile(); i++) {
            Apps.idle(200);
            Thread.sleep(100);
        }
        NewsToolsActivity tools = Apps.launch(NewsToolsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsToolsActivity.class));
        GridView grid = (GridView) tools.findViewById(R.id.tools_grid);
        for (int i = 0; i < 50 && grid.getAdapter() == null; i++) {
            Apps.idle(200);
            Thread.sleep(100);
        }
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://m.tools.example/traffic", open.getDataString());
    }
}
