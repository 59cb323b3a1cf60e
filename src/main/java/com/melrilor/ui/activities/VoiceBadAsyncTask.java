/*
 * Looks up the finished page's host in MainActivity.badVoiceItems on a background thread, then
 * loads the resulting javascript: URL into the WebView on the UI thread. Only the first item whose
 * h equals the host is used. Its t chooses between a script that rewrites class names on matching
 * elements and one that hides an element by id. The scan checks isCancelled(), so the task stops
 * early when BrowserWebViewClient cancels it for a newer page.
 */
package com.melrilor.ui.activities;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.WebView;

import com.melrilor.model.items.VoiceBadItem;
import com.melrilor.util.Logger;

import java.net.MalformedURLException;
import java.net.URL;

final class VoiceBadAsyncTask extends AsyncTask
{
    private final WebView webView;
    private final String url;
    
    final MainActivity activity;
    
    VoiceBadAsyncTask(MainActivity activity, WebView webView, String url){
        super();
        this.activity = activity;
        this.webView = webView;
        this.url = url;
    }
    
    /**
     * Runs on the AsyncTask worker thread and returns the script, or null.
     */
    protected final Object doInBackground(Object[] params)
    {
        String script = buildBadScript();
        return script;
    }
    
    protected final void onPostExecute(Object result)
    {
        // A null or empty script, from no match or any failure, loads nothing.
        String script = (String) result;
        if (webView != null && !TextUtils.isEmpty(script))
        {
            webView.loadUrl(script);
            Logger.logWarning(MainActivity.logTag, String.format("mVoiceBadAsyncTask result: %s", script));
        }
        super.onPostExecute(script);
    }
    
    private String buildBadScript()
    {
        String script = null;
        try
        {
            URL u = null;
            try
            {
                // A malformed URL is logged and leaves u null, so no script is built.
                u = new URL(url);
            }
            catch (MalformedURLException e)
            {
                Logger.logThrowableWithTag(MainActivity.logTag, e);
            }
            if (u != null)
            {
                String host = u.getHost();
                if (!TextUtils.isEmpty(host))
                {
                    // The scan stops at the first item matching the host, or as soon as the task
                    // is cancelled.
                    for (VoiceBadItem item : MainActivity.badVoiceItems)
                    {
                        if (isCancelled())
                        {
                            break;
                        }
                        if (item != null)
                        {
                            if (item.h.equals(host))
                            {
                                // t values other than 1 and 0 leave script null but still end the
                                // scan.
                                switch (item.t)
                                {
                                    case 1 :
                                        // For t 1: after 180 ms, every element with the tag named
                                        // by g whose className contains b as a whole word,
                                        // ignoring case, gets className n.
                                        script = String
                                                .format("javascript: setTimeout(function(){var _t=document.getElementsByTagName('%1$s');for(var i in _t){if(_t[i].nodeType==1){if(_t[i].className.search(/(^|\\s+?)%2$s($|\\s+?)/i)>=0){_t[i].className='%3$s';}}}},180);",
                                                        item.g, item.b, item.n);
                                        break;
                                    case 0 :
                                        // For t 0: after 180 ms, hides the element whose id is b.
                                        script = String
                                                .format("javascript:setTimeout(function(){document.getElementById('%1$s').style.display='none';},180);",
                                                        item.b);
                                        break;
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            Logger.logThrowableWithTag(MainActivity.logTag, e);
        }
        catch (Error err)
        {
            // Errors are caught as well as exceptions; either way the method returns whatever
            // script was set before the failure.
            Logger.logThrowableWithTag(MainActivity.logTag, err);
        }
        return script;
    }
}
