/*
 * Handles the user's pick in the video stream dialog. An index inside the list built by
 * VideoChooseRunnable hides the activity's iconView and submits a VideoSaveTask for that stream.
 * Any other index, or a null list, which leaves the count at -1, only dismisses the dialog.
 */
package com.melrilor.ui.activities;

import android.content.DialogInterface;
import android.view.View;

import com.melrilor.util.AppUtils;

final class VideoChooseClickListener implements DialogInterface.OnClickListener
{
    final VideoChooseRunnable runnable;
    
    VideoChooseClickListener(VideoChooseRunnable runnable)
    {
        this.runnable = runnable;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        int c = -1;
        if (runnable.list != null)
        {
            c = runnable.list.size();
        }
        if (which >= 0 && which < c)
        {
            runnable.handler.activity.iconView.setVisibility(View.GONE);
            AppUtils.submitTask(new VideoSaveTask(this, which));
        }
    }
}
