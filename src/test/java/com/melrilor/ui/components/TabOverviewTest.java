package com.melrilor.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

/** Jobs 11 and 12: the tab overview opened from the page button: new tab, no-history tab, close one, switch by a card's frame, close all. */
@RunWith(RobolectricTestRunner.class)
public class TabOverviewTest {

    private static TabView card(NewWindowPopup popup, int i) {
        return (TabView) ((ViewGroup) popup.listView.getChildAt(i)).getChildAt(0);
    }

    /** The view is shown, has a size and lies inside the overview's window. */
    private static void assertOnScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(at[1] >= 0 && at[1] + view.getHeight() <= root.getHeight() && at[0] < root.getWidth() && at[0] + view.getWidth() > 0);
    }

    @Test
    public void overviewAddsAndClosesTabs() {
        MainActivity main = Apps.page("http://m.vendor.example/log.html"); // opened once a thread of the app's pool gets to it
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
        assertOnScreen(card(popup, 0).findViewById(R.id.tab_view_image));
        assertOnScreen(card(popup, 0).findViewById(R.id.closetab));
        assertOnScreen(popup.getContentView().findViewById(R.id.btn_newwin_nohis));
        assertOnScreen(popup.getContentView().findViewById(R.id.btn_newwindow));

        popup.getContentView().findViewById(R.id.btn_newwindow).performClick();
        Apps.idle(1000);
        assertEquals(3, MainActivity.getTabCount());

        main.showNewWindowPopup();
        Apps.idle(1000);
        BrowserSession.getInstance().uiComponent.getContentView().findViewById(R.id.btn_newwin_nohis).performClick();
        Apps.idle(1000);
        assertEquals(4, MainActivity.getTabCount());
        assertTrue(BrowserSession.getInstance().currentTab.isNoHistory());

        main.showNewWindowPopup();
        Apps.idle(1000);
        popup = BrowserSession.getInstance().uiComponent;
        card(popup, 0).findViewById(R.id.closetab).performClick();
        Apps.idle(1500);
        assertEquals(3, MainActivity.getTabCount());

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
        Apps.idle(100);
        assertOnScreen(closeAll);
        closeAll.performClick();
        Apps.idle(1000);
        assertEquals(1, MainActivity.getTabCount());
    }
}
