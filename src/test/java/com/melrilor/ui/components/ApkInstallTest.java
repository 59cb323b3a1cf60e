package com.melrilor.ui.components;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.HHApp;
import com.melrilor.model.PluginDatabase;
import com.melrilor.testing.Apps;
import com.melrilor.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 20: a downloaded APK is handed to the installer (a site's after the prompt, a vendor plugin's at once) and a plugin marked installed. */
@RunWith(RobolectricTestRunner.class)
public class ApkInstallTest {

    static final String APK = "http://files.example/reader.apk?size=50000";

    /** Presses the positive button of the showing dialog whose message names the file, once one shows. */
    private static void press(String file) {
        for (int i = 0; i < 200; i++) {
            Apps.realIdle(100);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView message = d.findViewById(R.id.message);
                if (d.isShowing() && message != null && message.getText().toString().contains(file)) {
                    d.findViewById(R.id.positiveButton).performClick();
                    return;
                }
            }
        }
    }

    /** The installer the app started last, waiting up to 20 s for it. */
    private static Intent installer() {
        for (int i = 0; i < 200; i++) {
            Apps.realIdle(100);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && "application/vnd.android.package-archive".equals(next.getType())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void offeredPluginIsDownloadedInstalledAndMarked() throws Exception {
        MainActivity main = Apps.page("http://www.huohou.com/apps/");
        shadowOf(MainActivity.getCurrentWebView2()).getDownloadListener().onDownloadStart("http://files.example/game.apk?size=30000",
                "ua", "attachment; filename=\"game.apk\"", "application/vnd.android.package-archive", 30000);
        press("game.apk"); // the download
        press("game.apk"); // the install prompt
        Intent prompted = installer();
        assertEquals("content", prompted.getData().getScheme());
        assertTrue((prompted.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(DownloadTest.served(30000), main.getContentResolver().openInputStream(prompted.getData()).readAllBytes());

        String plugin = "{\"id\":41,\"tp\":2,\"name\":\"reader.apk\",\"url\":\"" + APK + "\",\"referer\":\"com.example.reader\","
                + "\"icon\":\"http://files.example/i.png?size=10\",\"icon_sm\":\"http://files.example/s.png?size=10\"}";
        String call = "{\"id\":7,\"data\":" + org.json.JSONObject.quote(plugin) + "}";
        JsBridgeTest.prompt("http://www.huohou.com/apps/", "sendmsg", call);
        assertTrue(installer().getData().getPath().endsWith("/reader.apk"));
        assertFalse(PluginDatabase.getInstance(HHApp.getInstance()).findByPid(41).isInst);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.reader")));
        for (int i = 0; i < 50 && !PluginDatabase.getInstance(HHApp.getInstance()).findByPid(41).isInst; i++) {
            Apps.realIdle(100);
        }
        assertTrue(PluginDatabase.getInstance(HHApp.getInstance()).findByPid(41).isInst);
    }
}
