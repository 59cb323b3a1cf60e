package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.smbrowser52.R;
import com.melrilor.testing.Apps;
import com.melrilor.ui.activities.preferences.PreferencesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 78: from the settings, the default-browser screen walks from "this app is default" through clearing to choosing it again. */
@RunWith(RobolectricTestRunner.class)
public class SetDefaultBrowserTest {

    @Test
    public void settingsOpenTheDefaultBrowserSteps() {
        Apps.main(null);
        PreferencesActivity settings = Apps.launch(PreferencesActivity.class, new Intent(RuntimeEnvironment.getApplication(), PreferencesActivity.class));
        settings.findViewById(R.id.p_default_browser).performClick();
        SetDefaultBrowserActivity screen = (SetDefaultBrowserActivity) Apps.next();
        // Links resolve to this app (its manifest's VIEW filter), so it is the default.
        assertEquals(2, screen.state);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.def_browser_def_text).getVisibility());

        View go = screen.findViewById(R.id.def_browser_go);
        go.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.def_browser_content_text).getVisibility());
        go.performClick();
        ShadowActivity.IntentForResult clear = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", clear.intent.getAction());
        assertEquals("package:" + screen.getPackageName(), clear.intent.getDataString());

        shadowOf(screen).receiveResult(clear.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, screen.state);
        go.performClick();
        ShadowActivity.IntentForResult choose = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("http://m.browser.example/", choose.intent.getDataString());
        shadowOf(screen).receiveResult(choose.intent, Activity.RESULT_OK, null);
        assertEquals(2, screen.state);
    }
}
