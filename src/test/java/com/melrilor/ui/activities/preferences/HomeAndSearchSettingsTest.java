package com.melrilor.ui.activities.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.smbrowser52.R;
import com.melrilor.testing.Apps;
import com.melrilor.ui.activities.MainActivity;
import com.melrilor.util.BrowserConstants;
import com.melrilor.util.HttpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 28: the homepage and search engine screens, reached from the settings rows; their values reach the browser (a new window opens the homepage). */
@RunWith(RobolectricTestRunner.class)
public class HomeAndSearchSettingsTest {

    static BaseSpinnerPreferenceActivity open(PreferencesActivity settings, int row) {
        settings.findViewById(row).performClick();
        return (BaseSpinnerPreferenceActivity) Apps.next();
    }

    static BaseSpinnerPreferenceActivity choose(PreferencesActivity settings, int row, int item, String text) {
        BaseSpinnerPreferenceActivity screen = open(settings, row);
        ((Spinner) screen.findViewById(R.id.BaseSpinnerCustomPreferenceSpinner)).setSelection(item);
        Apps.idle(200);
        EditText field = (EditText) screen.findViewById(R.id.BaseSpinnerCustomPreferenceEditText);
        if (text != null) {
            assertTrue(field.isEnabled());
            assertEquals("", field.getText().toString());
            field.setText(text);
        }
        screen.findViewById(R.id.BaseSpinnerCustomPreferenceOk).performClick();
        assertTrue(screen.isFinishing());
        return screen;
    }

    @Test
    public void customHomepageAndGoogleSearchAreUsed() {
        MainActivity main = Apps.main(null);
        PreferencesActivity settings = Apps.launch(PreferencesActivity.class, new Intent(main, PreferencesActivity.class));
        assertEquals("about:start", com.melrilor.app.BrowserSession.getInstance().prefs.getString("GeneralHomePage", "about:start"));
        choose(settings, R.id.p_homepage, 2, "http://m.site.example/");
        assertEquals("http://m.site.example/", com.melrilor.app.BrowserSession.getInstance().prefs.getString("GeneralHomePage", "about:start"));
        main.showNewWindowPopup();
        Apps.idle(1000);
        com.melrilor.app.BrowserSession.getInstance().uiComponent.getContentView().findViewById(R.id.btn_newwindow).performClick();
        Apps.idle(1000);
        assertEquals("http://m.site.example/", com.melrilor.app.BrowserSession.getInstance().getCurrentPage().mUrl);

        // Cancel drops what was typed.
        BaseSpinnerPreferenceActivity home = open(settings, R.id.p_homepage);
        ((EditText) home.findViewById(R.id.BaseSpinnerCustomPreferenceEditText)).setText("http://other.example/");
        home.findViewById(R.id.BaseSpinnerCustomPreferenceCancel).performClick();
        assertEquals("http://m.site.example/", com.melrilor.app.BrowserSession.getInstance().prefs.getString("GeneralHomePage", "about:start"));

        choose(settings, R.id.p_search_url, 0, null);
        assertEquals(String.format(BrowserConstants.googleSearchUrl, "abc"), HttpHelper.getSearchUrl("abc"));
        choose(settings, R.id.p_search_url, 2, "http://s.example/?q=%s");
        assertEquals("http://s.example/?q=abc", HttpHelper.getSearchUrl("abc"));
    }
}
