package com.melrilor.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;

import com.melrilor.model.adapter.FragmentTabAdapter;
import com.melrilor.model.items.WaLaTao;
import com.melrilor.testing.Apps;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.components.NewsViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 37: the "jinritao" shop channel lists goods and categories from the goods service over https, searches, and opens a coupon link in a new tab. */
@RunWith(RobolectricTestRunner.class)
public class ShopChannelTest {

    /** Runs the looper while the loads (real threads) answer, until the goods list starts with a title holding key. */
    static void await(NewsFragment shop, String key) throws InterruptedException {
        for (int i = 0; i < 150 && (shop.waLaTaoAdapter == null || shop.waLaTaoAdapter.getItemCount() == 0 || shop.titleAdapter == null
                || !shop.waLaTaoAdapter.items.get(0).d_title.contains(key)); i++) {
            Apps.idle(200);
            Thread.sleep(100);
        }
    }

    @Test
    public void goodsListSearchAndOpen() throws Exception {
        MainActivity main = Apps.main(null);
        main.showHomePage(true);
        main.setPagerItem(2);
        Apps.idle(500);
        ((NewsViewPager) MainActivity.newsPager).setExpand(false);
        FragmentTabAdapter tabs = (FragmentTabAdapter) MainActivity.newsPager.getAdapter();
        NewsFragment shop = tabs.fragments.get(2);
        await(shop, "");
        assertTrue(shop.waLaTaoAdapter.getItemCount() > 0);
        assertTrue(shop.titleAdapter.getItemCount() > 1);

        shop.searchText.setText("手机");
        shop.searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(shop, "手机");
        WaLaTao.WaLaTaoItem first = shop.waLaTaoAdapter.items.get(0);
        assertTrue(first.d_title.contains("手机"));
        int tabCount = main.getTabCount();
        // The row as the list binds it (the channel's list is not laid out here).
        RecyclerView.ViewHolder row = shop.waLaTaoAdapter.createViewHolder(shop.newsList, shop.waLaTaoAdapter.getItemViewType(0));
        shop.waLaTaoAdapter.bindViewHolder(row, 0);
        row.itemView.performClick();
        Apps.idle(1000);
        assertEquals(tabCount + 1, main.getTabCount());
        assertEquals(first.quan_link, MainActivity.getCurrentWebView2().getUrl());
    }
}
