package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.testing.Apps;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the launcher's splash hands the launch on to the browser; a downloaded logo with a link opens it when tapped. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void splashOpensTheLaunchLinkInTheBrowser() {
        Apps.server();
        Apps.launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.vendor.example/log.html"))
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        Apps.idle(500);
        Activity next = Apps.next();
        assertTrue(next instanceof MainActivity);
        Apps.idle(1500);
        assertEquals("http://m.vendor.example/log.html", BrowserSession.getInstance().getCurrentPage().mUrl);
    }

    @Test
    public void tappedLogoOpensItsLink() throws Exception {
        File logo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(logo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("PREFERENCES_COMM_OPEN_TIME", 5)
                .putString("PREFERENCES_LOGOINFO", "{\"id\":1,\"begin\":0,\"end\":-1,\"showimg_loc\":\"" + logo.getAbsolutePath()
                        + "\",\"url\":\"http://m.vendor.example/mall/\",\"isfull\":0}").commit();
        SplashActivity splash = Apps.launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        splash.findViewById(R.id.splash_logo_bg).performClick();
        Apps.idle(300);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("http://m.vendor.example/mall/", main.getStringExtra("EXTRA_ID_URL"));
        assertTrue(splash.isFinishing());
    }
}
