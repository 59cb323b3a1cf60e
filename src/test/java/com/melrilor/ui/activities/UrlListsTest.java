package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.testing.Apps;
import com.melrilor.ui.activities.preferences.PreferencesActivity;
import com.melrilor.util.HttpHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job 28: the ad-block whitelist and the mobile-view list, reached from the settings rows and kept in DbAdapter's tables. */
@RunWith(RobolectricTestRunner.class)
public class UrlListsTest {

    @After
    public void forget() {
        Apps.forget();
    }

    /** The list screen of a settings row, its Add item, with text typed into its dialog and OK pressed. */
    static ListActivity add(PreferencesActivity settings, int row, String url) {
        settings.findViewById(row).performClick();
        ListActivity screen = (ListActivity) Apps.next();
        assertTrue(shadowOf(screen).clickMenuItem(android.view.Menu.FIRST));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(url);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Apps.idle(200);
        return screen;
    }

    @Test
    public void addedUrlsAreWhitelistedAndShownAsMobilePages() {
        BrowserSession session = BrowserSession.getInstance();
        assertEquals("[google.com/reader]", session.getWhitelistUrls(RuntimeEnvironment.getApplication()).toString());
        PreferencesActivity settings = Apps.launch(PreferencesActivity.class, new Intent(Apps.main(null), PreferencesActivity.class));
        ListActivity whitelist = add(settings, R.id.p_adblock_whitelist, "news.example");
        assertEquals(2, whitelist.getListAdapter().getCount());
        assertTrue(session.getWhitelistUrls(whitelist).contains("news.example"));

        assertFalse(HttpHelper.containsBlockedText(whitelist, "http://wap.example/a"));
        ListActivity mobile = add(settings, R.id.p_mobile_view, "wap.example");
        assertEquals(1, mobile.getListAdapter().getCount());
        assertTrue(HttpHelper.containsBlockedText(mobile, "http://wap.example/a"));

        // Clear asks first; yes empties the list and the browser stops matching it.
        assertTrue(shadowOf(mobile).clickMenuItem(android.view.Menu.FIRST + 1));
        ((android.app.Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.positiveButton).performClick();
        assertEquals(0, mobile.getListAdapter().getCount());
        assertFalse(HttpHelper.containsBlockedText(mobile, "http://wap.example/a"));
    }
}
