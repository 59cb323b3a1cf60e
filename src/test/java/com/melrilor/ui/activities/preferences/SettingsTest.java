package com.melrilor.ui.activities.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/** Job 25: the settings home, opened from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Settings opened from the main menu's first settings item. */
    public static PreferencesActivity open(MainActivity main) {
        MainMenuTest.tap(main, 1, 0);
        PreferencesActivity settings = (PreferencesActivity) Apps.next();
        Apps.idle(300);
        return settings;
    }

    public static void tapRow(PreferencesActivity settings, int position) {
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
        BrowserSession.getInstance().prefs.edit().putInt("BrowserFontSize", 4).putInt("BrowserUserAgentId", 1).commit();
        PreferencesActivity settings = open(main);
        settings.findViewById(R.id.p_adblock).performClick();
        Apps.idle(300);
        assertFalse(BrowserSession.getInstance().prefs.getBoolean("AdBlockerEnable", true));
        assertFalse(MainActivity.adBlockEnabled);

        // Switches start stored with the screen's defaults, so the first tap turns double finger on.
        settings.findViewById(R.id.p_double_finger).performClick();
        Apps.idle(300);
        assertTrue(main.doubleFingerEnabled);

        settings.findViewById(R.id.p_reset).performClick();
        Apps.idle(300);
        assertTrue(MainActivity.adBlockEnabled);
        assertFalse(main.doubleFingerEnabled);
        assertEquals(2, BrowserSession.getInstance().prefs.getInt("BrowserFontSize", 2));
        assertEquals(0, BrowserSession.getInstance().prefs.getInt("BrowserUserAgentId", 0));
        settings.findViewById(R.id.p_about).performClick();
        assertTrue(settings.isFinishing());
        assertTrue(Apps.next() instanceof AboutActivity);
    }
}
