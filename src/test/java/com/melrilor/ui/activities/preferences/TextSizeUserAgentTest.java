package com.melrilor.ui.activities.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebSettings;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.testing.Apps;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 26: text size and user agent chosen in the settings reach the open page's web view. */
@RunWith(RobolectricTestRunner.class)
public class TextSizeUserAgentTest {

    @Test
    public void fontSizeAndUserAgentReachTheOpenPage() {
        MainActivity main = Apps.page("http://m.site.example/hotdown/"); // opened once a thread of the app's pool gets to it
        WebSettings page = MainActivity.getCurrentWebView2().getSettings();
        assertEquals(100, page.getTextZoom());
        PreferencesActivity settings = SettingsTest.open(main);

        settings.findViewById(R.id.p_fontsize).performClick();
        Apps.idle(300);
        SettingsTest.tapRow(settings, 4);
        assertEquals(4, BrowserSession.getInstance().prefs.getInt("BrowserFontSize", 2));
        assertEquals(200, page.getTextZoom());

        settings.findViewById(R.id.item_back).performClick();
        settings.findViewById(R.id.p_browser_ua).performClick();
        Apps.idle(300);
        SettingsTest.tapRow(settings, 1);
        assertTrue(page.getUserAgentString().contains("iPhone"));
        SettingsTest.tapRow(settings, 0);
        assertTrue(page.getUserAgentString().endsWith(" MelriLor/" + AppUtils.getVersionCode(main)));

        // Reset puts the opened sub-pages' values back, and the page follows.
        SettingsTest.tapRow(settings, 1);
        settings.findViewById(R.id.item_back).performClick();
        settings.findViewById(R.id.p_reset).performClick();
        Apps.idle(300);
        assertEquals(100, page.getTextZoom());
        assertFalse(page.getUserAgentString().contains("iPhone"));
    }
}
