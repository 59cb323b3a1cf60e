/*
 * Click handler whose only effect besides closing the dialog is the activity's in-memory
 * updateDismissed flag.
 */
package com.melrilor.ui.activities;

import android.content.DialogInterface;

final class MainActivity$179 implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainActivity$179(MainActivity owner) {
        this.activity = owner;
    }

    /**
     * Dismisses and sets updateDismissed, without writing the ignored-version preference.
     */
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.updateDismissed = true;
    }
}
