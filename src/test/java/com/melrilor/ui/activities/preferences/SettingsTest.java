package com.melrilor.ui.activities.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebSettings;
import android.widget.ListView;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.testing.Apps;
import com.melrilor.ui.activities.AboutActivity;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.ui.activities.MainMenuTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Settings opened from the main menu's first settings item. */
    static PreferencesActivity open(MainActivity main) {
        MainMenuTest.tap(main, 1, 0);
        PreferencesActivity settings = (PreferencesActivity) Apps.next();
        Apps.idle(300);
        return settings;
    }

    static void tapRow(PreferencesActivity settings, int position) {
        ListView list = null;
        for (android.support.v4.app.Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                list = (ListView) f.getView().findViewById(R.id.item_listview);
            }
        }
        list.performItemClick(list.getChildAt(position), position, position);
        Apps.idle(300);
    }

    @Test
    public void adBlockSwitchReachesBrowserAndResetRestoresIt() {
        MainActivity main = Apps.main(null);
        assertTrue(MainActivity.adBlockEnabled);
        PreferencesActivity settings = open(main);
        settings.findViewById(R.id.p_adblock).performClick();
        Apps.idle(300);
        assertFalse(BrowserSession.getInstance().prefs.getBoolean("AdBlockerEnable", true));
        assertFalse(MainActivity.adBlockEnabled);

        settings.findViewById(R.id.p_reset).performClick();
        Apps.idle(300);
        assertTrue(MainActivity.adBlockEnabled);
        settings.findViewById(R.id.p_about).performClick();
        assertTrue(settings.isFinishing());
        assertTrue(Apps.next() instanceof AboutActivity);
    }

    @Test
    public void fontSizeAndUserAgentReachTheOpenPage() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.site.example/hotdown/"),
                RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Apps.main(view);
        for (int i = 0; i < 40 && MainActivity.getCurrentWebView2() == null; i++) {
            Apps.idle(200);
        }
        WebSettings page = MainActivity.getCurrentWebView2().getSettings();
        assertEquals(100, page.getTextZoom());
        PreferencesActivity settings = open(main);

        settings.findViewById(R.id.p_fontsize).performClick();
        Apps.idle(300);
        tapRow(settings, 4);
        assertEquals(4, BrowserSession.getInstance().prefs.getInt("BrowserFontSize", 2));
        assertEquals(200, page.getTextZoom());

        settings.findViewById(R.id.item_back).performClick();
        settings.findViewById(R.id.p_browser_ua).performClick();
        Apps.idle(300);
        tapRow(settings, 1);
        assertTrue(page.getUserAgentString().contains("iPhone"));
        tapRow(settings, 0);
        assertTrue(page.getUserAgentString().endsWith(" MelriLor/" + com.melrilor.util.AppUtils.getVersionCode(main)));
    }
}
