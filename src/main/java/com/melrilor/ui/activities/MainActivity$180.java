/*
 * Key listener for a dialog. The back key (code 4) does the same work as the click handler in
 * MainActivity$178: it dismisses the dialog, creates the notification manager and id on first use,
 * and starts the download. Only the back key is reported as handled; every other key returns false
 * and is left to the dialog.
 */
package com.melrilor.ui.activities;

import android.content.DialogInterface;
import android.support.v4.app.NotificationManagerCompat;
import android.view.KeyEvent;

import java.util.Random;

final class MainActivity$180 implements DialogInterface.OnKeyListener {
    final MainActivity activity;

    MainActivity$180(MainActivity owner) {
        this.activity = owner;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled = false;
        switch(keyCode) {
            case 4:
                dialog.dismiss();
                if (this.activity.notificationManager == null) {
                    Random random = new Random();
                    this.activity.notificationId = random.nextInt();
                    this.activity.notificationManager = NotificationManagerCompat.from(this.activity);
                }

                this.activity.downloadUpdate();
                handled = true;
            // The back case falls through to here with handled set to true.
            default:
                return handled;
        }
    }
}
