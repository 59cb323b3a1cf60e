package com.melrilor.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.android.smbrowser52.R;
import com.melrilor.model.NewsDatabase;
import com.melrilor.model.adapter.FragmentTabAdapter;
import com.melrilor.model.items.NewsDataitem;
import com.melrilor.testing.Apps;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.util.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 35: the first channel's feed loads from the news service into newsitem.db; a channel chosen in the popup loads with its card and opens an item, and its card row the card entry's page, in a new tab. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    /** The first channel's fragment once its feed has items (the loads run on real threads). */
    static NewsFragment feed(MainActivity main) throws InterruptedException {
        main.showHomePage(true);
        NewsFragment news = ((FragmentTabAdapter) MainActivity.newsPager.getAdapter()).fragments.get(0);
        for (int i = 0; i < 50 && (news.newsAdapter == null || news.newsAdapter.getItemCount() == 0); i++) {
            Apps.idle(200);
            Thread.sleep(100);
        }
        main.showHomePage(true);
        Apps.idle(500);
        return news;
    }

    @Test
    public void channelFeedOpensItem() throws Exception {
        NewsFragment.lastCardTime = 0; // the hourly card fetch is due
        MainActivity main = Apps.main(null);
        MainActivity.showStartPage(main); // as MainActivity$33 shows it 10.5 s after the start, the feed closed
        Apps.idle(1000);
        NewsFragment news = feed(main);
        assertTrue(news.newsList.getChildCount() > 1);
        // The feed covers the home page and ends above the 资讯 bar.
        assertTrue(MainActivity.newsPager.getBackground() != null && MainActivity.newsPager.getBottom() <= MainActivity.homeView.getTop());
        assertTrue(NewsDatabase.getInstance(main).countNews("toutiao") >= news.newsAdapter.getItemCount() - 1);

        Apps.until(() -> NewsFragment.cachedCard != null);
        MainActivity.homeView.performClick(); // the channel popup: 科技
        ((GridView) main.menuPopup.getContentView().findViewById(R.id.appGridView)).performItemClick(null, 5, 5);
        NewsFragment keji = ((FragmentTabAdapter) MainActivity.newsPager.getAdapter()).fragments.get(5);
        Apps.until(() -> keji.newsAdapter.getItemCount() > 0);
        assertTrue(keji.newsAdapter.items.stream().anyMatch(item -> "科技频道：发布会直播".equals(item.getTopic()) && item.tg_item.source != null)); // its card (sort 5)
        assertTrue(MainActivity.newsPager.getBottom() + MainActivity.newsPager.getTranslationY() <= MainActivity.homeView.getTop()); // above the 资讯 bar
        int tabs = main.getTabCount();
        keji.newsList.getChildAt(1).performClick();
        Apps.idle(1000);
        assertEquals(tabs + 1, main.getTabCount());
        assertEquals(keji.newsAdapter.items.get(1).url, MainActivity.getCurrentWebView2().getUrl());
        main.showHomePage(true); // back on the feed, its card row opens the card entry's page
        NewsDataitem card = keji.newsAdapter.items.stream().filter(item -> item.tg_item != null).findFirst().get();
        keji.newsList.scrollToPosition(keji.newsAdapter.items.indexOf(card));
        Apps.until(() -> keji.newsList.getLayoutManager().findViewByPosition(keji.newsAdapter.items.indexOf(card)) != null);
        Apps.tap(keji.newsList.getLayoutManager().findViewByPosition(keji.newsAdapter.items.indexOf(card)));
        Apps.until(() -> card.tg_item.url.equals(MainActivity.getCurrentWebView2().getUrl()));
        assertEquals(card.tg_item.url, MainActivity.getCurrentWebView2().getUrl());
    }

    /** A channel past 400 stored rows is trimmed on its next load, and only that channel. */
    @Test
    public void fullChannelIsTrimmedAlone() throws Exception {
        MainActivity main = Apps.main(null);
        NewsFragment news = feed(main);
        NewsDatabase db = NewsDatabase.getInstance(main);
        NewsDataitem other = new NewsDataitem();
        other.topic = "科技频道：旧闻";
        db.insertNews(other, "keji");
        Thread.sleep(5);
        for (int i = 0; i <= 400; i++) {
            NewsDataitem row = new NewsDataitem();
            row.topic = "toutiao " + i;
            db.insertNews(row, "toutiao");
        }
        int full = db.countNews("toutiao");
        news.onRefresh();
        assertTrue(Apps.until(() -> db.countNews("toutiao") < full));
        assertNotNull(db.queryNewsByTopic("keji", other.topic));
    }

    /** Job 36: the ad SDKs answer "no ad" through their failure callbacks; the feed shows its news without ad rows. */
    @Test
    public void feedShowsWhenAdsFail() throws Exception {
        MainActivity main = Apps.main(null);
        NewsFragment news = feed(main);
        news.onRefresh();
        Apps.idle(1000);
        Thread.sleep(500);
        Apps.idle(500);
        assertTrue(news.newsAdapter.getItemCount() > 0);
        assertTrue(AdManager.akAds == null && AdManager.gdtAds == null);
        assertNull(AdManager.getInstance().getBaiduAd(main));
        for (NewsDataitem item : news.newsAdapter.items) {
            assertTrue(item.gType < 7 || item.gType > 9);
        }
    }
}
