package com.melrilor.ui.activities.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.webkit.CookieManager;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.providers.BrowserProvider;
import com.melrilor.testing.Apps;
import com.melrilor.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 27: the privacy toggles and "clear all" in the settings. */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsTest {

    @Test
    public void clearAllEmptiesHistoryAndChosenCookies() {
        MainActivity main = Apps.main(null);
        ContentResolver resolver = main.getContentResolver();
        BrowserProvider.saveHistoryTitle(resolver, "Example", "http://a.example/", null);
        CookieManager.getInstance().setCookie("http://a.example/", "k=v");
        assertEquals(1, BrowserProvider.getHistory(resolver).getCount());

        PreferencesActivity settings = SettingsTest.open(main);
        settings.findViewById(R.id.p_privacy).performClick();
        Apps.idle(300);
        SettingsTest.tapRow(settings, 3);
        assertTrue(BrowserSession.getInstance().prefs.getBoolean("BrowserPrivacyCookies", false));

        settings.findViewById(R.id.p_privacy_clearall).performClick();
        for (int i = 0; i < 20 && ShadowToast.getLatestToast() == null; i++) {
            Apps.idle(200);
        }
        assertEquals(settings.getString(R.string.preference_privacy_clearall_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, BrowserProvider.getHistory(resolver).getCount());
        assertNull(CookieManager.getInstance().getCookie("http://a.example/"));
    }
}
