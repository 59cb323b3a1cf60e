package com.melrilor.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.melrilor.app.BrowserSession;
import com.melrilor.model.DbAdapter;
import com.melrilor.providers.BookmarksContentProvider;
import com.melrilor.testing.Apps;
import com.melrilor.ui.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsPromptResult;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowSslErrorHandler;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 6, 9 and 10: a page's load, errors and prompts, its web features, and ad sweeping, through the clients the app installed. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private static final String PAGE = "http://m.vendor.example/log.html";
    private MainActivity main;
    private CustomWebView web;

    @Before
    public void openPage() {
        BrowserSession.getInstance().clearTabs();
        main = Apps.page(PAGE);
        web = MainActivity.getCurrentWebView2();
        assertNotNull(web);
    }

    private WebViewClient client() {
        return shadowOf(web).getWebViewClient();
    }

    @Test
    public void failedLoadShowsErrorPageAndOtherSchemesGoOut() {
        client().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", "http://nohost.example/");
        assertEquals("file:///android_asset/startpage/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("http://nohost.example/"));

        assertTrue(client().shouldOverrideUrlLoading(web, "rtsp://media.example/live"));
        Intent out = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("rtsp://media.example/live", out.getDataString());
    }

    @Test
    public void searchLinksAndMobileViewSitesLoadWhatTheyStandFor() throws Exception {
        assertTrue(client().shouldOverrideUrlLoading(web, "action:search?egn=weather"));
        assertEquals(String.format(BrowserSession.getInstance().prefs.getString("GeneralSearchUrl",
                com.melrilor.util.BrowserConstants.DEFAULT_SEARCH_URL), "weather"), shadowOf(web).getLastLoadedUrl());

        DbAdapter db = new DbAdapter(main).open();
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("url", "news.example");
        db.db.insert("MOBILE_VIEW_URL", null, row);
        db.helper.close();
        BrowserSession.getInstance().homeUrls = null;
        assertTrue(client().shouldOverrideUrlLoading(web, "http://m.news.example/a.html"));
        assertEquals("http://m.baidu.com/tc?from=YOUR_BAIDU_FROM_ID&src=" + java.net.URLEncoder.encode("http://m.news.example/a.html", "UTF-8"),
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void badCertificateAsksAndCancelRefuses() {
        SslErrorHandler handler = ReflectionHelpers.callConstructor(SslErrorHandler.class);
        client().onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, PAGE));
        Apps.idle(200);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Apps.idle(100);
        assertTrue(((ShadowSslErrorHandler) Shadow.extract(handler)).wasCancelCalled());
    }

    /** Whether the page's history row has the title, and a favicon when asked. */
    private boolean inHistory(String title, boolean favicon) {
        try (Cursor c = main.getContentResolver().query(BookmarksContentProvider.CONTENT_URI, null,
                BookmarksContentProvider.URL + " = ?", new String[]{PAGE}, null)) {
            return c.moveToFirst() && title.equals(c.getString(c.getColumnIndex(BookmarksContentProvider.TITLE)))
                    && (!favicon || !c.isNull(c.getColumnIndex(BookmarksContentProvider.FAVICON))
                    && c.getBlob(c.getColumnIndex(BookmarksContentProvider.FAVICON)).length > 0);
        }
    }

    @Test
    public void titledPageGoesToHistoryAndWebFeaturesWork() {
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onReceivedTitle(web, "Changelog");
        assertTrue(Apps.until(() -> inHistory("Changelog", false))); // saved from the app's pool
        chrome.onReceivedIcon(web, android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888));
        assertTrue(Apps.until(() -> inHistory("Changelog", true))); // its favicon from a thread of its own

        // A page asking again for a file first tells the earlier request that nothing was chosen.
        Uri[][] chosen = {new Uri[0]};
        assertTrue(chrome.onShowFileChooser(web, uris -> chosen[0] = uris, null));
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertTrue(chrome.onShowFileChooser(web, uris -> { }, null));
        assertEquals(null, chosen[0]);

        JsResult confirm = ShadowJsPromptResult.newInstance();
        assertTrue(chrome.onJsConfirm(web, PAGE, "leave?", confirm));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Apps.idle(100);
        assertTrue(((ShadowJsResult) Shadow.extract(confirm)).wasCancelled());

        View video = new View(main);
        boolean[] hidden = new boolean[1];
        WebChromeClient.CustomViewCallback done = () -> hidden[0] = true;
        chrome.onShowCustomView(video, done);
        assertNotNull(video.getParent());
        chrome.onHideCustomView();
        assertEquals(null, video.getParent());
        assertTrue(hidden[0]);
    }

    @Test
    public void adsAreSweptExceptOnWhitelistedSites() {
        BrowserSession.getInstance().prefs.edit().putBoolean("AdBlockerEnable", true).commit();
        DbAdapter db = new DbAdapter(main).open();
        db.addWhitelistUrl("m.vendor.example");
        db.helper.close();
        BrowserSession.getInstance().whitelistUrls = null;
        main.loadPreferences();
        Apps.idle(500);
        assertTrue(MainActivity.adBlockEnabled);

        client().onPageFinished(web, PAGE);
        assertFalse(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        web.loadUrl("http://m.news.example/a.html");
        client().onPageFinished(web, "http://m.news.example/a.html");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
    }
}
