/*
 * Resolves a voice item's URL by reading the Location header of a request to it, stores the result
 * back into the item, and then passes the item to MainActivity.processVoiceItem unless the filter
 * below holds it back.
 */
package com.melrilor.ui.activities;

import android.text.TextUtils;

import com.melrilor.model.items.VoiceItem;
import com.melrilor.util.HttpHelper;
import com.melrilor.util.Logger;

final class MainActivity$72 implements Runnable
{

    final MainActivity activity;
    final VoiceItem item;
    final boolean unanswered;

    MainActivity$72(final MainActivity activity, final VoiceItem item, final boolean unanswered)
    {
        this.activity = activity;
        this.item = item;
        this.unanswered = unanswered;
    }

    @Override
    public final void run()
    {
        // Any exception, including one from the header request, is logged, and the item is then
        // not processed.
        try
        {
            String s = HttpHelper.getHeaderValue(item.getUrl(), "Location");
            Logger.logWarning(MainActivity.logTag, (new StringBuilder("postAddDefVoice:")).append(s).toString());
            String s1;
            // An empty or missing Location keeps the item's original URL.
            if(TextUtils.isEmpty(s))
            {
                s1 = item.getUrl();
            } else
            {
                s1 = s;
            }
            item.setUrl(s1);
            // An answered item is processed only when the resolved URL does not start with this search
            // prefix.
            if(unanswered || !unanswered && !s1.startsWith("http://m.baidu.com/s?from=BAIDU_FROM_ID&word="))
            {
                MainActivity.processVoiceItem(item);
            }
        }
        catch(final Exception e)
        {
            Logger.logThrowableWithTag(MainActivity.logTag, e);
        }
    }
}
