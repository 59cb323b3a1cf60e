package com.melrilor.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.android.smbrowser52.R;
import com.melrilor.model.items.NineItem;
import com.melrilor.testing.Apps;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.activities.NavCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 29: the home nine-grid opens its sites, and its trailing "+" the navigation center. */
@RunWith(RobolectricTestRunner.class)
public class HomeNavTest {

    /** The tile at pos of grid page 2 and on, with its page shown and laid out. */
    static View tile(CustomUrlNavView nav, int pos) throws InterruptedException {
        GridView grid = null;
        for (int i = 0; i < 50 && (grid == null || grid.getChildCount() <= pos % 8); i++) {
            nav.showPage(2 + pos / 8, -1);
            Apps.idle(200);
            Thread.sleep(100);
            grid = nav.pages.size() > 2 + pos / 8 ? (GridView) nav.pages.get(2 + pos / 8).findViewById(R.id.item_gridview) : null;
        }
        return grid.getChildAt(pos % 8).findViewById(R.id.item_img);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tapOpensSiteAndPlusOpensNavCenter() throws Exception {
        MainActivity main = Apps.main(null);
        CustomUrlNavView nav = MainActivity.urlNavView;
        assertNotNull(nav);
        NineItem first = nav.navItems.get(0);
        View second = (View) tile(nav, 1).getParent(); // the tiles lie side by side, in columns
        assertTrue(second.getTop() == ((View) tile(nav, 0).getParent()).getTop() && second.getLeft() > 0);
        tile(nav, 0).performClick();
        Apps.idle(1500);
        assertEquals(first.url, MainActivity.getCurrentWebView2().getUrl());
        int last = nav.navItems.size() - 1;
        tile(nav, last).performClick();
        Apps.idle(1500);
        assertEquals(NavCenterActivity.class, Apps.next().getClass());
    }
}
