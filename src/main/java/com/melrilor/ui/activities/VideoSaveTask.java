/*
 * Starts downloads for the stream the user picked, one DownloadItem for each non-null segment, all
 * saved in the download directory. The file name comes from result.vName, with a _n suffix
 * numbered from 1 when there is more than one segment, and an extension guessed from the stream
 * title or a segment URL. Each download starts on the UI thread after 200 ms, and a toast and the
 * iconView animation follow at 250 ms. The list, result and activity are all read through the
 * click listener that submitted this task.
 */
package com.melrilor.ui.activities;

import android.widget.Toast;

import cn.tordarel.siteparser.VideoSeg;

import com.android.smbrowser52.R;
import com.melrilor.entity.DownloadItem;
import com.melrilor.model.items.VideoDownItem;
import com.melrilor.util.AppUtils;
import com.melrilor.util.FileUtils;
import com.melrilor.util.Logger;
import com.melrilor.util.ViewAnimator;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

final class VideoSaveTask implements Runnable
{
    final int index;
    final VideoChooseClickListener clickListener;
    
    VideoSaveTask(VideoChooseClickListener clickListener, int index)
    {
        this.clickListener = clickListener;
        this.index = index;
    }
    
    @Override
    public final void run()
    {
        // index was checked against the list size by VideoChooseClickListener before this task was
        // submitted.
        VideoDownItem item = (VideoDownItem) clickListener.runnable.list.get(index);
        String checkss = item.title.toLowerCase(Locale.ENGLISH);
        // Removes whitespace, dots, forward slashes and backslashes from the name.
        String vname = clickListener.runnable.result.vName.replaceAll("[\\s\\./\\\\]", "");
        try
        {
            vname = new String(vname.getBytes(), "utf-8");
        }
        catch (UnsupportedEncodingException e1)
        {
            // On failure the name falls back to the raw vName, without the characters removed
            // above being stripped.
            Logger.logThrowableWithTag(MainActivity.logTag, e1);
            vname = clickListener.runnable.result.vName;
        }
        String dotend = null;
        int c = item.segs != null ? item.segs.size() : 0;
        for (int i = 0; i < c; ++i)
        {
            VideoSeg vs = item.segs.get(i);
            if (vs != null)
            {
                // The extension is fixed by the first segment where any check matches, in the
                // order flv, mp3, f4v, 3gp, mp4. A title containing both flv and mp4 therefore
                // gives .flv; the URL checks are case-sensitive, while the title was lowercased.
                if (dotend == null)
                {
                    if (checkss.matches(".*?flv.*?") || (vs.url != null && vs.url.matches(".*?flv.*?")))
                    {
                        dotend = ".flv";
                    }
                    else if (checkss.matches(".*?mp3.*?") || (vs.url != null && vs.url.matches(".*?mp3.*?")))
                    {
                        dotend = ".mp3";
                    }
                    else if (checkss.matches(".*?f4v.*?") || (vs.url != null && vs.url.matches(".*?f4v.*?")))
                    {
                        dotend = ".f4v";
                    }
                    else if (checkss.matches(".*?3gp.*?") || (vs.url != null && vs.url.matches(".*?3gp.*?")))
                    {
                        dotend = ".3gp";
                    }
                    else if (checkss.matches(".*?mp4.*?") || (vs.url != null && vs.url.matches(".*?mp4.*?")))
                    {
                        dotend = ".mp4";
                    }
                }
                // For example, vName clip with three segments gives clip_1, clip_2 and clip_3; a
                // single segment keeps clip.
                String imgname = vname + (c == 1 ? "" : ("_" + (i + 1)));
                String temp = FileUtils.getDownloadDir().toString() + File.separator + imgname;
                // With no match the extension defaults to .mp4, so clip_2 becomes clip_2.mp4 in
                // both the path and the display name.
                if (dotend == null || !temp.endsWith(dotend))
                {
                    temp = temp + (dotend == null ? ".mp4" : dotend);
                }
                if (dotend == null || !imgname.endsWith(dotend))
                {
                    imgname = imgname + (dotend == null ? ".mp4" : dotend);
                }
                Logger.logWarning(MainActivity.logTag, String.format("VideoDownloadItem destPath %s", temp));
                DownloadItem downloadItem = new DownloadItem(imgname , vs.url, temp);
                // Every segment uses the same 200 ms delay, so the downloads start together, in
                // posting order.
                clickListener.runnable.handler.activity.uiHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AppUtils.startDownload(clickListener.runnable.handler.activity, downloadItem);
                    }
                }, 200);
            }
        }
        // Posted 50 ms after the downloads; it runs even when no segment was queued.
        clickListener.runnable.handler.activity.uiHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                AppUtils.showToast(clickListener.runnable.handler.activity, clickListener.runnable.handler.activity.getString(R.string.video_downing_tip), Toast.LENGTH_LONG);
                ViewAnimator.startAnimation(clickListener.runnable.handler.activity.iconView);
            }
        }, 250);
    }
}
