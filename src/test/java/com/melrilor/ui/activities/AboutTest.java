package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 79: settings → about shows the version; the changelog link opens in a new browser tab; the update check. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsVersionAndOpensTheChangelog() throws Exception {
        MainActivity main = Apps.main(null);
        PreferencesActivity settings = Apps.launch(PreferencesActivity.class, new Intent(RuntimeEnvironment.getApplication(), PreferencesActivity.class));
        settings.findViewById(R.id.p_about).performClick();
        AboutActivity about = (AboutActivity) Apps.next();
        assertEquals(versionName(), ((TextView) about.findViewById(R.id.textVer)).getText().toString());

        Apps.tap(about.findViewById(R.id.changelog_link));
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

    /** The update check offers the version that the update server has when it is newer. */
    @Test
    public void updateCheckOffersANewerVersion() throws Exception {
        Files.write(new File(Apps.server().store, "update.json").toPath(),
                "{\"versioncode\":999999,\"version\":\"9.9\",\"desc\":\"Faster pages\"}".getBytes(StandardCharsets.UTF_8));
        Apps.main(null);
        AboutActivity about = Apps.launch(AboutActivity.class, new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        about.findViewById(R.id.about_update).performClick();
        assertTrue(Apps.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.message) != null
                && "Faster pages".equals(((TextView) d.findViewById(R.id.message)).getText().toString()))));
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
