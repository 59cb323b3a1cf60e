package com.melrilor.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.testing.Apps;
import com.melrilor.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 11: the tab overview opened from the page button: new tab, close one, switch by a card's frame, close all. */
@RunWith(RobolectricTestRunner.class)
public class TabOverviewTest {

    private static TabView card(NewWindowPopup popup, int i) {
        return (TabView) ((ViewGroup) popup.listView.getChildAt(i)).getChildAt(0);
    }

    @Test
    public void overviewAddsAndClosesTabs() {
        MainActivity main = Apps.main(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.vendor.example/log.html")));
        main.addTab2("http://m.vendor.example/feedback/", false, true, -1, false);
        Apps.idle(500);
        View pages = main.findViewById(R.id.PagesBtn);
        long t = SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Apps.idle(1000);
        NewWindowPopup popup = BrowserSession.getInstance().uiComponent;
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        assertEquals(2, popup.adapter.getItemCount());

        popup.getContentView().findViewById(R.id.btn_newwindow).performClick();
        Apps.idle(1000);
        assertEquals(3, MainActivity.getTabCount());

        main.showNewWindowPopup();
        Apps.idle(1000);
        popup = BrowserSession.getInstance().uiComponent;
        card(popup, 0).findViewById(R.id.closetab).performClick();
        Apps.idle(1500);
        assertEquals(2, MainActivity.getTabCount());

        main.showNewWindowPopup();
        Apps.idle(1000);
        popup = BrowserSession.getInstance().uiComponent;
        TabView other = card(popup, card(popup, 0).getTabItem() == BrowserSession.getInstance().currentTab ? 1 : 0);
        Object tab = other.getTabItem();
        other.findViewById(R.id.tab_view_main).performClick();
        Apps.idle(1000);
        assertEquals(tab, BrowserSession.getInstance().currentTab);

        main.showNewWindowPopup();
        Apps.idle(1000);
        popup = BrowserSession.getInstance().uiComponent;
        card(popup, 0).performLongClick();
        View closeAll = popup.getContentView().findViewById(R.id.btn_close_all);
        assertEquals(View.VISIBLE, closeAll.getVisibility());
        closeAll.performClick();
        Apps.idle(1000);
        assertEquals(1, MainActivity.getTabCount());
    }
}
