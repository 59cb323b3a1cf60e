/*
 * Shows a confirm-download dialog that names fileName and, on confirmation, starts a download of
 * url into path through DownloadTaskManager; the DownloadItem is built from url, the enclosing
 * object's referer and path, in that order. Cancel only closes the dialog. Exceptions while
 * building or showing it are printed and not rethrown.
 */
package com.melrilor.ui.activities;

import android.content.DialogInterface;

import com.android.smbrowser52.R;
import com.melrilor.entity.DownloadItem;
import com.melrilor.ui.components.CustomDialog;
import com.melrilor.ui.components.DownloadTaskManager;

final class MainActivity$26$3 implements Runnable {
    MainActivity$26$3(final MainActivity$26 this$1, final String val$url, final String val$path, final String val$title) {
        super();
        this.outer = this$1;
        this.url = val$url;
        this.path = val$path;
        this.fileName = val$title;
    }

    public final void run() {
        try {
            final CustomDialog.Builder b = new CustomDialog.Builder(this.outer.activity);
            b.setTitle(R.string.Commons_download).setTitleIcon(R.drawable.question).setPositiveButton(R.string.Commons_download, new DialogInterface.OnClickListener() {
                public final void onClick(final DialogInterface _dialogInterface, final int _int) {
                    _dialogInterface.dismiss();
                    // Unless the enclosing object's skipRefresh is set, the download animation
                    // plays 300 ms after the dialog closes; the download itself starts at once in
                    // either case.
                    if (!outer.skipRefresh) {
                        outer.activity.uiHandler.postDelayed(new Runnable() {
                            public final void run() {
                                outer.activity.playDownloadAnimation();
                            }
                        }, 300L);
                    }
                    // The download's address is the enclosing task's (its field referer).
                    DownloadTaskManager.getInstance(outer.activity.getApplicationContext()).startDownload(new DownloadItem(url, outer.referer, path));
                }
            }).setNegativeButton(R.string.Commons_Cancel, new DialogInterface.OnClickListener() {
                public final void onClick(final DialogInterface _dialogInterface, final int _int) {
                    _dialogInterface.dismiss();
                }
            }).message = this.outer.activity.getString(R.string.Commons_downloadtext, fileName);
            b.create().show();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    final MainActivity$26 outer;
    final String fileName;
    final String path;
    final String url;
}
