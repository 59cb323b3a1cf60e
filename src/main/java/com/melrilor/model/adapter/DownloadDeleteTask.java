/*
 * Removes all downloads in one date group of a DownloadListAdapter. For each child it finds the
 * position in the adapter's single items list, optionally deletes the local file, and cancels the
 * task for that URL through DownloadTaskManager. The adapter's group delete dialog creates it and
 * hands it to AppUtils.submitTask. After the loop it posts a refresh to the adapter's main-looper
 * handler, which reloads the list from DownloadDatabase, recomputes the groups and notifies the
 * list.
 */
package com.melrilor.model.adapter;

import com.melrilor.model.DownloadDatabase;
import com.melrilor.ui.components.DownloadTaskManager;
import com.melrilor.util.Logger;
import com.melrilor.entity.DownloadItem;

import java.io.File;

final class DownloadDeleteTask implements Runnable {
    final DownloadListAdapter adapter;
    final int groupIndex;
    final boolean deleteFile;

    DownloadDeleteTask(DownloadListAdapter adapter, int groupIndex, boolean deleteFile) {
        this.adapter = adapter;
        this.groupIndex = groupIndex;
        this.deleteFile = deleteFile;
    }

    @Override
    public final void run() {
        try {
            int count = this.adapter.getChildrenCount(this.groupIndex);
            for (int i = 0; i < count; i++) {
                File file;
                // getFlatIndex adds the sizes of the earlier buckets, so child i of this group
                // maps to its place in the adapter's items.
                int showIndex = this.adapter.getFlatIndex(this.groupIndex, i);
                DownloadItem items = this.adapter.items == null ? null : (DownloadItem) this.adapter.items.get(showIndex);
                if (items != null) {
                    if (this.deleteFile) {
                        file = new File(items.getFullLocalPath());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    DownloadTaskManager.getInstance(this.adapter.context).cancelTask(items.getUrl());
                }
            }
            // The reload runs 10 ms later on the main looper, where the adapter swaps items and
            // calls notifyDataSetChanged. The list is reread for the adapter's localMode rather
            // than edited in place.
            this.adapter.mainHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    DownloadDeleteTask.this.adapter.items = DownloadDatabase.getInstance(DownloadDeleteTask.this.adapter.context).getDownloadItemList(DownloadDeleteTask.this.adapter.localMode);
                    DownloadDeleteTask.this.adapter.computeGroupSizes();
                    DownloadDeleteTask.this.adapter.notifyDataSetChanged();
                }
            }, 10);
        } catch (Exception e) {
            // An exception ends the loop early and also skips the refresh. It is only logged.
            Logger.logThrowableWithTag(DownloadListAdapter.TAG, e);
        }
    }
}
