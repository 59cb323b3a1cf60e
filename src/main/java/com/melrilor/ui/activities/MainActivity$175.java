/*
 * Click handler for a dialog tied to a specific version string. The preference is written with
 * commit(), so it is stored synchronously before onClick returns. The key UPDATE_IGNORE_THIS_VER
 * is the same one MainActivity$177 writes unconditionally.
 */
package com.melrilor.ui.activities;

import android.content.DialogInterface;

import com.melrilor.app.BrowserSession;
import com.melrilor.ui.components.CustomDialog;

final class MainActivity$175 implements DialogInterface.OnClickListener {
    final String version;

    final MainActivity activity;

    MainActivity$175(MainActivity owner, String version) {
        this.activity = owner;
        this.version = version;
    }

    /**
     * The version is stored as ignored only when isPositiveButtonEnabled returns false. updateDismissed is
     * set either way.
     */
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.updateDismissed = true;
        if (!CustomDialog.Builder.isPositiveButtonEnabled()) {
            BrowserSession.getInstance().prefs.edit().putString("UPDATE_IGNORE_THIS_VER", this.version).commit();
        }

    }
}
