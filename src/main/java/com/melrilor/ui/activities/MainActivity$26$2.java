/*
 * Shows a notice dialog about a file that already exists at path; confirming it deletes that file
 * and asks DownloadTaskManager to redownload url into path with the enclosing object's referer.
 * Exceptions while showing the dialog are only printed.
 */
package com.melrilor.ui.activities;

import android.content.DialogInterface;

import com.android.smbrowser52.R;
import com.melrilor.entity.DownloadItem;
import com.melrilor.ui.components.DownloadTaskManager;
import com.melrilor.util.AppUtils;

import java.io.File;

final class MainActivity$26$2 implements Runnable {
    MainActivity$26$2(final MainActivity$26 this$1, final String val$path, final String val$url) {
        super();
        this.outer = this$1;
        this.path = val$path;
        this.url = val$url;
    }

    public final void run() {
        try {
            AppUtils.showNoticeDialog(outer.activity, R.string.download_filetexiststips, R.string.download_redowntext, new DialogInterface.OnClickListener() {
                public final void onClick(final DialogInterface _dialogInterface, final int _int) {
                    _dialogInterface.dismiss();
                    // The old file is deleted before redownloadTask is called, and the result of
                    // delete is not checked.
                    new File(path).delete();
                    DownloadTaskManager.getInstance(outer.activity.getApplicationContext()).redownloadTask(new DownloadItem(url, outer.referer, path));
                }
            });
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    final MainActivity$26 outer;
    final String path;
    final String url;
}
