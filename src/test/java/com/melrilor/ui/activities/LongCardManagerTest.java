package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.model.adapter.FragmentTabAdapter;
import com.melrilor.model.adapter.NewsAdapter;
import com.melrilor.testing.Apps;
import com.melrilor.ui.view.NewsFragment;
import com.melrilor.util.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 33: choosing the home long cards, from a long press on a home card; a card switched off leaves the feed; a card hidden from management or renamed by the server shows so. */
@RunWith(RobolectricTestRunner.class)
public class LongCardManagerTest {

    @After
    public void forget() {
        Apps.forget();
    }

    /** Refreshes the first channel's feed until it holds (or lacks) a row of the card type (11 novels, 13 life tools). */
    private static boolean refreshedFeedHas(NewsFragment news, int gType, boolean has) {
        news.onRefresh();
        return Apps.until(() -> ((NewsAdapter) news.newsList.getAdapter()).items.stream().anyMatch(item -> item.gType == gType) == has);
    }

    @Test
    public void switchCardsOffAndBack() throws Exception {
        SharedPreferences cards = RuntimeEnvironment.getApplication().getSharedPreferences("CARD_SHARED_KEY", Context.MODE_PRIVATE);
        cards.edit().putInt("card_model_manage_800", 0).putString("card_model_title_9", "Sites").commit();
        NewsFragment.lastCardTime = 0; // the hourly card fetch is due
        MainActivity main = Apps.main(null);
        main.showHomePage(true);
        NewsFragment news = ((FragmentTabAdapter) MainActivity.newsPager.getAdapter()).fragments.get(0);
        // The feed's first load fetches the cards; a refresh then adds the novel and life-tools cards.
        assertTrue(Apps.until(() -> FileUtils.getFile("card_8").isFile() && FileUtils.getFile("card_10").isFile()));
        assertTrue(refreshedFeedHas(news, 11, true) && refreshedFeedHas(news, 13, true));
        GridView[] home = new GridView[1]; // the first run's intro (MainActivity$99) pages the nav away for a while
        assertTrue(Apps.until(() -> (home[0] = MainActivity.urlNavView.findViewById(R.id.long_nav_gridview)) != null && home[0].getChildCount() > 0));
        home[0].getChildAt(0).performLongClick();
        LongCardManagerActivity manager = (LongCardManagerActivity) Apps.next();
        // The list is read on the app's task pool, which MainActivity's startup work of earlier tests may hold for seconds.
        for (int i = 0; i < 250 && manager.listView.getAdapter() == null; i++) {
            Apps.idle(100);
            Thread.sleep(100);
        }
        assertEquals(9, manager.listView.getAdapter().getCount());
        View row = manager.listView.getAdapter().getView(7, null, manager.listView);
        assertEquals("Sites", ((TextView) row.findViewById(R.id.long_card_text)).getText().toString());

        View novels = manager.listView.getAdapter().getView(6, null, manager.listView);
        manager.listView.performItemClick(novels, 6, 6);
        assertFalse(cards.getBoolean("card_model_8", true));
        assertTrue(refreshedFeedHas(news, 11, false));
        manager.listView.performItemClick(novels, 6, 6);
        assertTrue(refreshedFeedHas(news, 11, true));

        manager.findViewById(R.id.card_title).performClick();
        assertTrue(manager.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
    }
}
