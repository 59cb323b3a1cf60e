package com.melrilor.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.testing.Apps;
import com.melrilor.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

/** Job 31: the home search page searches by the chosen category and engine; hot words search the web. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {

    @Test
    public void categoryEngineAndHotWordSearch() throws Exception {
        Apps.main(null);
        CustomUrlNavView nav = MainActivity.urlNavView;
        nav.setNavIndex(1);
        Apps.idle(1500);
        LinearLayout types = (LinearLayout) nav.pages.get(1).findViewById(R.id.ud_search_layout);
        types.getChildAt(4).findViewById(R.id.item_img).performClick();
        long t = SystemClock.uptimeMillis();
        nav.searchInput.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        nav.searchInput.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView engines = (ListView) popup.getContentView().findViewById(R.id.item_listview);
        assertEquals(4, engines.getAdapter().getCount());
        engines.performItemClick(null, 1, 1);
        assertEquals(1, BrowserSession.getInstance().prefs.getInt("UD_SEARCH_SHOPPING_IDX", 0));
        nav.searchInput.setText("phone");
        nav.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Apps.idle(1000);
        assertEquals("http://m.jd.com/ware/search.action?keyword=phone", MainActivity.getCurrentWebView2().getUrl());
        nav.searchInput.setText("a&b");
        nav.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Apps.idle(1000);
        assertEquals("http://m.jd.com/ware/search.action?keyword=a%26b", MainActivity.getCurrentWebView2().getUrl());

        // A word searched before (as the browser uploads its search keys) comes back as a hot word.
        new URL("http://m.vendor.example/api/m_key?k=weather").openStream().close();
        MainActivity.urlNavView.pages.get(1).findViewById(R.id.ud_hot_btn).performClick();
        assertTrue(Apps.until(() -> MainActivity.urlNavView.hotWordLayout.getChildCount() > 0));
        TextView hot = (TextView) MainActivity.urlNavView.hotWordLayout.getChildAt(0);
        hot.performClick();
        Apps.idle(1000);
        assertEquals("http://m.baidu.com/s?word=" + hot.getText(), MainActivity.getCurrentWebView2().getUrl());
    }
}
