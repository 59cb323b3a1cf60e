package com.melrilor.ui.components;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.android.smbrowser52.R;
import com.melrilor.model.DownloadDatabase;
import com.melrilor.testing.Apps;
import com.melrilor.util.AppUtils;
import com.melrilor.ui.activities.CaptureActivity;
import com.melrilor.ui.activities.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Jobs 70-74: a page's script calls the browser through prompt() with the bridge prefix. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /** A page of the vendor's own site (HttpHelper.isHuohouUrl), which may use every sendmsg id. */
    static final String PAGE = "http://m.huohou.com/user/";

    /** The browser on a vendor page, as opened from a link. */
    static MainActivity browser() {
        MainActivity.activePopup = null; // a fresh process: the bridge of an earlier test's browser is gone
        MainActivity main = Apps.page(PAGE); // opened once a thread of the app's pool gets to it
        Apps.idle(500);
        return main;
    }

    /** What the page's prompt(MainActivity.apiCallPrefix + name, data) returns, as its web view calls it. */
    static String prompt(String name, String data) {
        return prompt(PAGE, name, data);
    }

    static String prompt(String page, String name, String data) {
        WebView view = MainActivity.getCurrentWebView2();
        Class<?> receiver = ReflectionHelpers.loadClass(JsBridgeTest.class.getClassLoader(), "android.webkit.JsResult$ResultReceiver");
        Object noop = Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[]{receiver}, (p, m, a) -> null);
        JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class, ReflectionHelpers.ClassParameter.from(receiver, noop));
        shadowOf(view).getWebChromeClient().onJsPrompt(view, page, MainActivity.apiCallPrefix + name, data, result);
        return result.getStringResult();
    }

    @Test
    public void pageOpensTheQrScanner() throws Exception {
        MainActivity main = browser();
        prompt("open", "6");
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(7, started.requestCode);
    }

    @Test
    public void cloudPageBindsTheDeviceAndReadsItsLogin() throws Exception {
        browser();
        assertEquals("-1", prompt("cloudlogin", ""));
        prompt("cldint", "u77|s1gn");
        // cldint writes the login flag just before the user info: wait for both
        assertTrue(Apps.until(() -> "1".equals(prompt("cloudlogin", "")) && !prompt("uinfo", "").isEmpty()));
        JSONObject user = new JSONObject(prompt("uinfo", ""));
        assertEquals("u77", user.getString("uid"));
        assertEquals(MainActivity.clientId, user.getString("ieme"));
        JSONObject device = new JSONObject(AppUtils.base64Decode(prompt("sendmsg", "{\"id\":2,\"devinfo\":\"1\"}")));
        assertEquals(MainActivity.clientId, device.getString("ieme"));
        // Other sites get only the ids 800-899: no device info, no login.
        assertEquals("", prompt("http://other.example/", "sendmsg", "{\"id\":2,\"devinfo\":\"1\"}"));
        assertEquals("", prompt("http://m.huohou.com.other.example/", "sendmsg", "{\"id\":1}"));
    }

    @Test
    public void chatMessagesAreStoredOnceListedAndDeleted() throws Exception {
        browser();
        String id = prompt("savemsg", "1|u9|Nick|Hello|2026-12-14 10:00|s1");
        assertEquals(id, prompt("savemsg", "1|u9|Nick|Hello again|2026-12-14 10:01|s1"));
        assertEquals(id + "|1|u9|Nick|1|Hello|2026-12-14 10:00|s1\r\n", prompt("getmsglist", ""));
        prompt("delmsg", id);
        assertEquals("", prompt("getmsglist", ""));
    }

    @Test
    public void pageDownloadsAFileAndOpensIt() throws Exception {
        browser();
        File served = new File(Apps.server().store, "vendor/files/guide.txt");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), "offline guide, in ranged parts.".getBytes(StandardCharsets.UTF_8));
        assertEquals("0", prompt("fileexists", "guide.txt"));
        assertEquals("1", prompt("sendmsg", "{\"id\":10,\"data\":[\"http://m.vendor.example/files/guide.txt\"]}"));
        assertTrue(Apps.until(() -> "1".equals(prompt("fileexists", "guide.txt"))));
        prompt("openfile", "guide.txt");
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("/webbrowser/downloads/guide.txt"));
        File downloads = new File(view.getData().getPath()).getParentFile();
        DownloadDatabase downloaded = DownloadDatabase.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(Apps.until(() -> downloaded.countDownloads(true) == 1)); // all its ranged parts are in
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(new File(downloads, "guide.txt").toPath()));
        assertEquals("0", prompt("fileexists", "../downloads/../../guide.txt"));

        Files.write(new File(served.getParentFile(), "map.txt").toPath(), "offline map of the old town, 2026".getBytes(StandardCharsets.UTF_8));
        prompt("download", "http://m.vendor.example/files/map.txt");
        assertTrue(Apps.until(() -> "1".equals(prompt("fileexists", "map.txt"))));
        assertTrue(Apps.until(() -> downloaded.countDownloads(true) == 2));
        assertArrayEquals(Files.readAllBytes(new File(served.getParentFile(), "map.txt").toPath()), Files.readAllBytes(new File(downloads, "map.txt").toPath()));
    }

    @Test
    public void pageInstallsAPluginThatTheShortcutsList() throws Exception {
        MainActivity main = browser();
        File icon = new File(Apps.server().store, "vendor/files/notes.png");
        icon.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String plugin = "{\\\"id\\\":21,\\\"tp\\\":0,\\\"name\\\":\\\"Notes\\\",\\\"url\\\":\\\"http://m.vendor.example/notes\\\",\\\"referer\\\":\\\"\\\","
                + "\\\"icon\\\":\\\"http://m.vendor.example/files/notes.png\\\",\\\"icon_sm\\\":\\\"http://m.vendor.example/files/notes.png\\\"}";
        prompt("sendmsg", "{\"id\":7,\"data\":\"" + plugin + "\"}");
        assertTrue(Apps.until(() -> java.util.Arrays.asList(prompt("getplglist", "").split("\\|")).contains("21")));
        // instplg installs a plugin of the vendor's list by its id; an unknown id installs nothing.
        String png = "http://m.vendor.example/files/notes.png";
        Files.write(new File(icon.getParentFile().getParentFile(), "plugins.json").toPath(), ("{\"items\":[{\"id\":22,\"tp\":0,\"name\":\"Maps\","
                + "\"url\":\"http://m.vendor.example/maps\",\"referer\":\"\",\"icon\":\"" + png + "\",\"icon_sm\":\"" + png + "\"}]}").getBytes(StandardCharsets.UTF_8));
        prompt("instplg", "99");
        prompt("instplg", "22");
        assertTrue(Apps.until(() -> java.util.Arrays.asList(prompt("getplglist", "").split("\\|")).contains("22")));
        assertEquals(2, prompt("getplglist", "").split("\\|").length);
        main.findViewById(R.id.url_shortcut_btn).performClick();
        int installed = prompt("getplglist", "").split("\\|").length;
        assertTrue(Apps.until(() -> main.gridView.getAdapter() != null && main.gridView.getAdapter().getCount() == 6 + installed));
    }
}
