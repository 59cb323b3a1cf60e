package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.testing.Apps;
import com.melrilor.ui.activities.preferences.PreferencesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 79: settings → about shows the version; the changelog link opens in a new browser tab. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsVersionAndOpensTheChangelog() throws Exception {
        MainActivity main = Apps.main(null);
        PreferencesActivity settings = Apps.launch(PreferencesActivity.class, new Intent(RuntimeEnvironment.getApplication(), PreferencesActivity.class));
        settings.findViewById(R.id.p_about).performClick();
        AboutActivity about = (AboutActivity) Apps.next();
        assertEquals(versionName(), ((TextView) about.findViewById(R.id.textVer)).getText().toString());

        about.findViewById(R.id.changelog_link).performClick();
        Intent open = shadowOf(about).getNextStartedActivity();
        assertEquals(true, about.isFinishing());
        main.onNewIntent(open);
        for (int i = 0; i < 100 && (MainActivity.getCurrentWebView2() == null
                || !"http://m.vendor.example/log.html".equals(MainActivity.getCurrentWebView2().getUrl())); i++) {
            Apps.idle(100);
            Thread.sleep(100); // the new tab opens once the app's background threads get to it
        }
        assertEquals("http://m.vendor.example/log.html", MainActivity.getCurrentWebView2().getUrl());
    }

    private static String versionName() {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
