/*
 * Click handler that closes the dialog and always records its version under UPDATE_IGNORE_THIS_VER
 * with a synchronous commit(). Unlike MainActivity$175, it leaves updateDismissed unchanged.
 */
package com.melrilor.ui.activities;

import android.content.DialogInterface;

import com.melrilor.app.BrowserSession;

final class MainActivity$177 implements DialogInterface.OnClickListener {
    final String version;

    final MainActivity activity;

    MainActivity$177(MainActivity owner, String version) {
        this.activity = owner;
        this.version = version;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        BrowserSession.getInstance().prefs.edit().putString("UPDATE_IGNORE_THIS_VER", this.version).commit();
    }
}
