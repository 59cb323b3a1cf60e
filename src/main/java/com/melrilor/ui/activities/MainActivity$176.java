/*
 * Click handler that closes the dialog first and then calls startUpdate with the version string
 * captured at construction.
 */
package com.melrilor.ui.activities;

import android.content.DialogInterface;

final class MainActivity$176 implements DialogInterface.OnClickListener {
    final String version;

    final MainActivity activity;

    MainActivity$176(MainActivity owner, String version) {
        this.activity = owner;
        this.version = version;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.startUpdate(this.version);
    }
}
