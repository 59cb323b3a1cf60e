package com.melrilor.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.android.smbrowser52.R;
import com.melrilor.testing.Apps;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.activities.NewsToolsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 34: the life-tools card the feed fetched (card_10) lists its tools in NewsToolsActivity; a tool opens in the browser. */
@RunWith(RobolectricTestRunner.class)
public class LifeToolsTest {

    @Test
    public void toolsFromFetchedCardOpenInBrowser() throws Exception {
        NewsFeedTest.feed(Apps.main(null));
        NewsToolsActivity tools = Apps.launch(NewsToolsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsToolsActivity.class));
        Apps.idle(300);
        Thread.sleep(300);
        Apps.idle(300);
        GridView grid = (GridView) tools.findViewById(R.id.tools_grid);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://m.tools.example/traffic", open.getDataString());
    }
}
