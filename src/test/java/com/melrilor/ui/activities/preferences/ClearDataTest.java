package com.melrilor.ui.activities.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.webkit.CookieManager;
import android.widget.ListView;

import com.android.smbrowser52.R;
import com.melrilor.providers.BrowserProvider;
import com.melrilor.testing.Apps;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.components.CustomWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 16: "clear all" in the privacy settings clears what is checked there. */
@RunWith(RobolectricTestRunner.class)
public class ClearDataTest {

    @Test
    public void clearAllClearsHistoryCacheAndCookies() {
        MainActivity main = Apps.page("http://a.example/");
        CustomWebView page = MainActivity.getCurrentWebView2();
        ContentResolver resolver = main.getContentResolver();
        BrowserProvider.saveHistoryTitle(resolver, "A", "http://a.example/", null);
        CookieManager.getInstance().setCookie("http://a.example/", "k=v");

        PreferencesActivity settings = Apps.launch(PreferencesActivity.class, new Intent(main, PreferencesActivity.class));
        settings.findViewById(R.id.p_privacy).performClick();
        Apps.idle(200);
        ListView items = (ListView) settings.findViewById(R.id.item_listview);
        items.performItemClick(null, 3, 3);
        settings.findViewById(R.id.p_privacy_clearall).performClick();
        Apps.idle(1000);

        assertEquals(0, BrowserProvider.getHistory(resolver).getCount());
        assertTrue(shadowOf(page).wasClearCacheCalled());
        assertNull(CookieManager.getInstance().getCookie("http://a.example/"));
        assertFalse(shadowOf(page).wasClearFormDataCalled());
    }

    /** With the settings as shipped (cookies unchecked), clearing keeps the cookies. */
    @Test
    public void uncheckedCookiesAreKept() {
        MainActivity main = Apps.page("http://a.example/");
        CookieManager.getInstance().setCookie("http://a.example/", "k=v");
        PreferencesActivity settings = Apps.launch(PreferencesActivity.class, new Intent(main, PreferencesActivity.class));
        settings.findViewById(R.id.p_privacy).performClick();
        Apps.idle(200);
        settings.findViewById(R.id.p_privacy_clearall).performClick();
        Apps.realIdle(1000);
        assertEquals("k=v", CookieManager.getInstance().getCookie("http://a.example/"));
        assertTrue(shadowOf(MainActivity.getCurrentWebView2()).wasClearCacheCalled());
    }
}
