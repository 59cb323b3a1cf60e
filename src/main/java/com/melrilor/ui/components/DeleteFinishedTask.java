/*
 * Deletes every finished download record from the download database, then asks
 * DownloadTaskManager's main-thread handler for a delayed list refresh with filter -1; any failure
 * is only logged.
 */
package com.melrilor.ui.components;

import com.melrilor.model.DownloadDatabase;
import com.melrilor.util.Logger;

public final class DeleteFinishedTask implements Runnable {
    final DownloadTaskManager manager;

    public DeleteFinishedTask(DownloadTaskManager taskManager) {
        this.manager = taskManager;
    }

    @Override
    public void run() {
        try {
            DownloadDatabase.getInstance(this.manager.context).deleteFinishedItems();
            DownloadTaskManager.sendRefreshMessage(-1);
        } catch(Exception e) {
            Logger.logThrowableWithTag(DownloadTaskManager.TAG, e);
        }
    }
}
