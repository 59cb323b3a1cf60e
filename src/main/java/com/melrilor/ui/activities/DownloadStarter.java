/*
 * Forwards WebView download requests to MainActivity.instance.handleDownload with the URL, content
 * disposition and MIME type; the user agent and content length are dropped.
 */
package com.melrilor.ui.activities;

import android.webkit.DownloadListener;

public final class DownloadStarter implements DownloadListener
{
    final MainActivity activity;
    
    public DownloadStarter(MainActivity activity){
        this.activity = activity;
    }
    
    public final void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength)
    {
        MainActivity.instance.handleDownload(url, contentDisposition, mimetype);
    }
}
