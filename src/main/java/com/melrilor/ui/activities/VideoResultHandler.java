/*
 * Turns the VideoResult stored as the view's tag into a list of downloadable stream items and
 * posts a VideoChooseRunnable to the UI thread to show them. A stream is listed when the sizes of
 * its segments add up to a positive total, or when it has exactly one segment. Any other tag, or
 * an empty stream list, shows nothing.
 */
package com.melrilor.ui.activities;

import android.view.View;

import cn.tordarel.siteparser.VideoInType;
import cn.tordarel.siteparser.VideoResult;
import cn.tordarel.siteparser.VideoSeg;

import com.melrilor.model.items.VideoDownItem;
import com.melrilor.util.Logger;

import java.util.ArrayList;
import java.util.List;

final class VideoResultHandler implements Runnable
{
    final View view;
    final MainActivity activity;
    
    VideoResultHandler(MainActivity activity, View view){
        this.activity = activity;
        this.view = view;
    }
    @Override
    public final void run()
    {
        try
        {
            // Any other tag, or none, leaves the method without posting anything.
            if (view.getTag() != null && view.getTag() instanceof VideoResult)
            {
                VideoResult result = (VideoResult) view.getTag();
                if (result.streams != null && result.streams.size() > 0)
                {
                    List list = new ArrayList();
                    int defaultIndex = -1;
                    for (int i = 0; i < result.streams.size(); ++i)
                    {
                        VideoInType vit = result.streams.get(i);
                        if (vit != null && vit.segs != null && vit.segs.size() > 0)
                        {
                            // Adds up the sizes of the non-null segments; null segments add
                            // nothing.
                            int size = 0;
                            int len = vit.segs.size();
                            for (int j = 0; j < len; ++j)
                            {
                                VideoSeg vs = vit.segs.get(j);
                                if (vs != null)
                                {
                                    size += vs.fileSize;
                                }
                            }
                            // Two segments of size 0 are dropped, while one segment of size 0 is
                            // kept with a size of 0.
                            if (size > 0 || (size <= 0 && vit.segs.size() == 1))
                            {
                                // The first single-segment stream becomes the default, and
                                // defaultIndex holds its position i in result.streams.
                                if (defaultIndex < 0 && vit.segs.size() == 1)
                                {
                                    defaultIndex = i;
                                }
                                list.add(new VideoDownItem(vit.strType, vit.segs, size));
                            }
                        }
                    }
                    // Falls back to 0 when no stream had exactly one segment.
                    if (defaultIndex < 0)
                    {
                        defaultIndex = 0;
                    }
                    activity.uiHandler.post(new VideoChooseRunnable(this, list, result, defaultIndex));
                }
            }
        }
        catch (Exception e)
        {
            Logger.logThrowableWithTag(MainActivity.logTag, e);
        }
    }
}
