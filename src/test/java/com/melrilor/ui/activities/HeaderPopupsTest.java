package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.android.smbrowser52.R;
import com.melrilor.testing.Apps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeaderPopupsTest {

    @Test
    public void userPopupLeadsToLoginAndNewsPopupPicksChannel() {
        MainActivity main = Apps.main(null);
        main.findViewById(R.id.BubbleRightView).performClick();
        Apps.idle(200);
        View content = main.popupWindow.getContentView();
        content.findViewById(R.id.user_layout).performClick();
        assertFalse(main.popupWindow.isShowing());
        assertTrue(Apps.next() instanceof LoginActivity);

        MainActivity.homeView.performClick();
        Apps.idle(300);
        assertTrue(main.menuPopup.isShowing());
        GridView grid = (GridView) main.menuPopup.getContentView().findViewById(R.id.appGridView);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Apps.idle(300);
        assertFalse(main.menuPopup.isShowing());
        assertEquals(2, MainActivity.newsPager.getCurrentItem());
        MainActivity.onStartupFailed(main); // the start page that MainActivity$33 shows when start-up ends leaves the chosen feed
        Apps.idle(1000);
        assertTrue(MainActivity.newsPager.isShown());
    }
}
