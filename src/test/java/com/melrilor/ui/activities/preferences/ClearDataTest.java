package com.melrilor.ui.activities.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;

import com.android.smbrowser52.R;
import com.melrilor.providers.BrowserProvider;
import com.melrilor.testing.Apps;
import com.melrilor.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: "clear all" in the privacy settings clears what is checked there. */
@RunWith(RobolectricTestRunner.class)
public class ClearDataTest {

    /** With the settings as shipped (cookies unchecked) and history unticked, clearing keeps the cookies and the history. */
    @Test
    public void uncheckedCookiesAndHistoryAreKept() {
        MainActivity main = Apps.page("http://a.example/");
        CookieManager.getInstance().setCookie("http://a.example/", "k=v");
        BrowserProvider.saveHistoryTitle(main.getContentResolver(), "A", "http://a.example/", null);
        PreferencesActivity settings = Apps.launch(PreferencesActivity.class, new Intent(main, PreferencesActivity.class));
        settings.findViewById(R.id.p_privacy).performClick();
        Apps.idle(200);
        SettingsTest.tapRow(settings, 0);
        settings.findViewById(R.id.p_privacy_clearall).performClick();
        Apps.realIdle(1000);
        assertEquals("k=v", CookieManager.getInstance().getCookie("http://a.example/"));
        assertTrue(shadowOf(MainActivity.getCurrentWebView2()).wasClearCacheCalled());
        assertTrue(BrowserProvider.getHistory(main.getContentResolver()).getCount() > 0);
    }
}
