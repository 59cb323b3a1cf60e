/*
 * Controls navigation and loading feedback for the browser WebView. Link navigations that come
 * from a touch on the page are not left to the WebView but handed to MainActivity.loadInWebView on
 * the current CustomWebView. Page starts animate loadingView and page finishes hide it. Each
 * finished page also starts a new VoiceBadAsyncTask, kept in MainActivity.voiceBadTask, after
 * cancelling any task still running, so only the latest page gets its script.
 */
package com.melrilor.ui.activities;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrilor.ui.components.CustomWebView;
import com.melrilor.util.Logger;
import com.melrilor.util.ViewAnimator;

public final class BrowserWebViewClient extends WebViewClient
{
    final int mode;
    final MainActivity activity;
    final View loadingView;
    
    public BrowserWebViewClient(MainActivity activity, View v)
    {
        super();
        this.activity = activity;
        // This constructor fixes mode at 1, so shouldOverrideUrlLoading always takes the hit-test
        // branch.
        mode = 1;
        loadingView = v;
    }
    
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // b stays false unless a branch breaks out of the switch; returning false lets the WebView
        // load the URL itself, and this also happens after an exception.
        boolean b = false;
        try
        {
            switch (mode)
            {
                case 0 :
                    return b;
                case 1 :
                    // only take over navigations that come from a hit on the page
                    if (view != null && view.getHitTestResult() != null
                        && view.getHitTestResult().getType() != WebView.HitTestResult.UNKNOWN_TYPE)
                    {
                        // An empty URL is still reported as handled, but nothing is loaded.
                        if (!TextUtils.isEmpty(url))
                        {
                            CustomWebView webview = MainActivity.getCurrentWebView2();
                            MainActivity.loadInWebView(activity, webview, url);
                        }
                        break;
                    }
                    return b;
                default :
                {
                    CustomWebView webview = MainActivity.getCurrentWebView2();
                    MainActivity.loadInWebView(activity, webview, url);
                    break;
                }
            }
            b = true;
        }
        catch (Exception e)
        {
            Logger.logThrowableWithTag(MainActivity.logTag, e);
        }
        return b;
    }
    
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        if (loadingView != null && !TextUtils.isEmpty(url) &&
            url.startsWith("http://"))
        {
            ViewAnimator.startAnimation(loadingView);
        }
    }
    
    @Override
    public final void onPageFinished(WebView view, String url)
    {
        // Stops the loading animation and hides the view; skipped when the view is already GONE.
        if (loadingView != null && loadingView.getVisibility() != View.GONE)
        {
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(url))
        {
            // Cancels a task for an earlier page that has not finished, so its lookup cannot
            // inject a script into this page.
            if (MainActivity.voiceBadTask != null && MainActivity.voiceBadTask.getStatus() != AsyncTask.Status.FINISHED)
            {
                MainActivity.voiceBadTask.cancel(true);
                MainActivity.voiceBadTask = null;
            }
            MainActivity.voiceBadTask = new VoiceBadAsyncTask(activity, view, url).execute(new String[0]);
        }
        super.onPageFinished(view, url);
    }
}
