/*
 * Runs on the UI thread and shows a VideoChooseDialog that lists the downloadable streams, is
 * titled with result.vName and preselects defaultIndex. The chosen index goes to a
 * VideoChooseClickListener, which reads list, result and handler back from this runnable.
 */
package com.melrilor.ui.activities;

import cn.tordarel.siteparser.VideoResult;

import com.melrilor.ui.view.VideoChooseDialog;

import java.util.List;

final class VideoChooseRunnable implements Runnable
{
    final VideoResultHandler handler;
    final List list;
    final VideoResult result;
    final int defaultIndex;
    
    VideoChooseRunnable(VideoResultHandler handler, List list, VideoResult result, int defaultIndex)
    {
        this.list = list;
        this.handler = handler;
        this.result = result;
        this.defaultIndex = defaultIndex;
    }
    
    @Override
    public final void run()
    {
        VideoChooseDialog vcd = new VideoChooseDialog(handler.activity, list, result.vName,
            defaultIndex, new VideoChooseClickListener(this));
        vcd.show();
    }
}
