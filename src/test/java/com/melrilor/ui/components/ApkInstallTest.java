package com.melrilor.ui.components;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.melrilor.HHApp;
import com.melrilor.model.PluginDatabase;
import com.melrilor.testing.Apps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 20: a plugin app the vendor's page offers is downloaded, handed to the installer and marked installed. */
@RunWith(RobolectricTestRunner.class)
public class ApkInstallTest {

    static final String APK = "http://files.example/reader.apk?size=50000";

    @Test
    public void offeredPluginIsDownloadedInstalledAndMarked() throws Exception {
        Apps.page("http://www.huohou.com/apps/");
        String plugin = "{\"id\":41,\"tp\":2,\"name\":\"reader.apk\",\"url\":\"" + APK + "\",\"referer\":\"com.example.reader\","
                + "\"icon\":\"http://files.example/i.png?size=10\",\"icon_sm\":\"http://files.example/s.png?size=10\"}";
        String call = "{\"id\":7,\"data\":" + org.json.JSONObject.quote(plugin) + "}";
        JsBridgeTest.prompt("http://www.huohou.com/apps/", "sendmsg", call);

        Intent install = null;
        for (int i = 0; i < 200 && install == null; i++) {
            Apps.realIdle(100);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && "application/vnd.android.package-archive".equals(next.getType())) {
                install = next;
            }
        }
        assertTrue(install.getData().getPath().endsWith("/reader.apk"));
        assertFalse(PluginDatabase.getInstance(HHApp.getInstance()).findByPid(41).isInst);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.reader")));
        for (int i = 0; i < 50 && !PluginDatabase.getInstance(HHApp.getInstance()).findByPid(41).isInst; i++) {
            Apps.realIdle(100);
        }
        assertTrue(PluginDatabase.getInstance(HHApp.getInstance()).findByPid(41).isInst);
    }
}
