/*
 * Applies a night mode setting to the current tab. Every view change is posted through
 * activity.uiHandler, so the runnable itself can run on any thread. It injects the night mode
 * script and sets a background color on the current web view. It then copies nightMode into every
 * page item of the current tab in BrowserSession and asks MainActivity to refresh the page data.
 * The finally block always posts the cleanup, so updateExp runs and the progress view is hidden,
 * unless keepVisible is set, even after a caught exception.
 */
package com.melrilor.ui.activities;

import android.view.View;

import com.melrilor.app.BrowserSession;
import com.melrilor.model.items.CustomPageItem;
import com.melrilor.ui.components.CustomWebView;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

import java.util.List;

final class NightModeRunnable implements Runnable
{
    final int nightMode;
    final boolean keepVisible;
    final MainActivity activity;
    
    NightModeRunnable(MainActivity activity, int mode, boolean keep)
    {
        this.activity = activity;
        nightMode = mode;
        keepVisible = keep;
    }
    
    @Override
    public final void run()
    {
        try
        {
            CustomWebView webView = MainActivity.getCurrentWebView2();
            if (webView != null)
            {
                activity.uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Mode 0 passes true to getNightModeScript and uses the first color
                        // constant; every other mode passes false and sets -1.
                        webView.loadUrl(AppUtils.getNightModeScript(activity, nightMode == 0));
                        webView.setBackgroundColor(nightMode == 0 ? -13421773 : -1);
                    }
                });
            }
            List<CustomPageItem> pageItems = BrowserSession.getInstance().getPages(MainActivity.getCurrentTab());
            if (pageItems != null && pageItems.size() > 0)
            {
                for (CustomPageItem item : pageItems)
                {
                    // Only items whose mode differs are written; items already in this mode are
                    // left as they are.
                    if (item.nightMode != nightMode)
                    {
                        item.nightMode = nightMode;
                    }
                }
                activity.uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Logger.logWarning(MainActivity.logTag, String.format("currentPageNotifyItemChange %d", Integer.valueOf(-1)));
                        MainActivity.notifyPageDataChanged();
                    }
                });
            }
        }
        catch (Exception e)
        {
            Logger.logThrowableWithTag(MainActivity.logTag, e);
        }
        finally
        {
            activity.uiHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // With keepVisible set, the progress view is left as it is.
                    if (!keepVisible)
                    {
                        if (activity.progressView != null)
                            activity.progressView.setVisibility(View.GONE);
                    }
                    AppUtils.updateExp(activity, activity.uiHandler, 9, -1);
                }
            });
        }
    }
}
