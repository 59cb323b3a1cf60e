package com.melrilor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melrilor.testing.Apps;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.service.JPushMessageReceiver;
import standin.StandInServer;

/** Job 4: an opened push shows the vendor's shell page, whose APK download is installed. */
@RunWith(RobolectricTestRunner.class)
public class PushShellTest {

    private static Activity next() {
        for (int i = 0; i < 100; i++) {
            Apps.realIdle(100); // started from the app's background threads
            Activity next = Apps.next();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void openedPushShowsShellPageAndInstallsItsApk() throws Exception {
        StandInServer server = Apps.server();
        File apk = new File(server.store, "vendor/files/update.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "PK apk".getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushMessageReceiver.ACTION_NOTIFICATION_OPENED));
        assertTrue(next() instanceof LSSplashActivity);
        Activity shell = next();
        assertTrue(shell instanceof WebViewlsActivity);
        WebView web = (WebView) ((ViewGroup) shell.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://m.site.example/hotdown/", shadowOf(web).getLastLoadedUrl());

        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        shadowOf(web).getDownloadListener().onDownloadStart("http://m.vendor.example/files/update.apk", "", null,
                "application/vnd.android.package-archive", 6);
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            Apps.realIdle(100);
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(app.getPackageName() + ".versionfileprovider", install.getData().getAuthority());
        assertEquals("PK apk", new String(Files.readAllBytes(new File(LSUtil.getDownloadApkCachePath(), "update.apk").toPath()), StandardCharsets.UTF_8));

        // A download that fails closes its progress dialog and installs nothing.
        shadowOf(web).getDownloadListener().onDownloadStart("http://m.vendor.example/files/gone.apk", "", null,
                "application/vnd.android.package-archive", 6);
        assertTrue(Apps.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unreachableVendorStartsTheBrowserAsUsual() {
        Apps.server();
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            Apps.launch(LSSplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), LSSplashActivity.class));
            assertTrue(next() instanceof SplashActivity);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
