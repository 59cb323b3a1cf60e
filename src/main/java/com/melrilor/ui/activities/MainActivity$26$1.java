/*
 * Runs when a download task already exists: it shows a short toast and opens DownloadsActivity,
 * passing EXTRA_ID_OPEN as 1 when the item is finished and 0 otherwise. Exceptions are printed and
 * not rethrown.
 */
package com.melrilor.ui.activities;

import android.content.Intent;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.melrilor.entity.DownloadItem;

final class MainActivity$26$1 implements Runnable {
    MainActivity$26$1(final MainActivity$26 this$0, final DownloadItem val$item) {
        super();
        this.outer = this$0;
        this.item = val$item;
    }

    public final void run() {
        try {
            Toast.makeText(outer.activity, outer.activity.getString(R.string.download_taskexiststips), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(outer.activity, DownloadsActivity.class);
            intent.putExtra("EXTRA_ID_OPEN", this.item.isFinish() ? 1 : 0);
            outer.activity.startActivity(intent);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    final MainActivity$26 outer;
    final DownloadItem item;
}
