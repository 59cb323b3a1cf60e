/*
 * Handles taps on a download row's state button. It reads the state that
 * DownloadListAdapter.getChildView stored in the button's tag, updates the row's icon and text at
 * once, and asks DownloadTaskManager to pause, resume or redownload the item's task.
 */
package com.melrilor.model.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.entity.DownloadItem;
import com.melrilor.ui.components.DownloadTaskManager;
import com.melrilor.util.Logger;

final class DownloadStateClickListener implements View.OnClickListener {
    final DownloadListAdapter adapter;
    final ImageView stateIcon;
    final TextView stateText;
    /**
     * The item bound to the row when this listener was made. getChildView replaces the listener on
     * each bind, so this stays current.
     */
    final DownloadItem item;

    DownloadStateClickListener(DownloadListAdapter adapter, ImageView stateIcon, TextView stateText, DownloadItem item) {
        this.adapter = adapter;
        this.stateIcon = stateIcon;
        this.stateText = stateText;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // A button without a tag does nothing.
        if (v.getTag() != null) {
            // The tag is parsed through toString, so an Integer tag of 3 gives 3. A tag whose text
            // is not a number throws NumberFormatException.
            int state = Integer.valueOf(v.getTag().toString());
            Logger.logWithTag(DownloadListAdapter.TAG, "onClick state:" + state);
            // The icon and text change before the task call, so the row shows the tap without
            // waiting for the next bind.
            switch (state) {
                case 2:
                    this.stateIcon.setImageResource(R.drawable.down_pause);
                    this.stateText.setText(R.string.download_downtext);
                    DownloadTaskManager.getInstance(this.adapter.context).pauseTask(this.item.getUrl());
                    return;
                case 3:
                    this.stateIcon.setImageResource(R.drawable.down_downing);
                    this.stateText.setText(R.string.download_puasetext);
                    DownloadTaskManager.getInstance(this.adapter.context).resumeTask(DownloadStateClickListener.this.item);
                    return;
                case 5:
                case 6:
                    this.stateText.setText(R.string.download_finishtext);
                    this.stateIcon.setImageResource(R.drawable.down_downing);
                    DownloadTaskManager.getInstance(this.adapter.context).redownloadTask(DownloadStateClickListener.this.item);
                    return;
                // Any other state is ignored.
                default:
                    return;
            }
        }
    }
}
