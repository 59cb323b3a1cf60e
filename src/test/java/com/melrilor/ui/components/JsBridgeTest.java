package com.melrilor.ui.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.melrilor.testing.Apps;
import com.melrilor.ui.activities.CaptureActivity;
import com.melrilor.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/** Jobs 70-74: a page's script calls the browser through prompt() with the bridge prefix. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    static final String PAGE = "http://m.browser.example/user/";

    /** The browser on a vendor page, as opened from a link. */
    static MainActivity browser() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE), RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Apps.main(intent);
        Apps.idle(500);
        return main;
    }

    /** What the page's prompt(MainActivity.apiCallPrefix + name, data) returns, as its web view calls it. */
    static String prompt(String name, String data) throws Exception {
        WebView view = MainActivity.getCurrentWebView2();
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object noop = Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[]{receiver}, (p, m, a) -> null);
        JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class, ReflectionHelpers.ClassParameter.from(receiver, noop));
        shadowOf(view).getWebChromeClient().onJsPrompt(view, PAGE, MainActivity.apiCallPrefix + name, data, result);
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
}
