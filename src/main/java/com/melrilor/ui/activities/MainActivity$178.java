/*
 * Click handler that closes the dialog and then calls downloadUpdate. Before that, on first use
 * only, it picks a random notification id and creates the compat notification manager. Both are
 * set together, so the id stays fixed once the manager exists.
 */
package com.melrilor.ui.activities;

import android.content.DialogInterface;
import android.support.v4.app.NotificationManagerCompat;

import java.util.Random;

final class MainActivity$178 implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainActivity$178(MainActivity owner) {
        this.activity = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (this.activity.notificationManager == null) {
            Random random = new Random();
            this.activity.notificationId = random.nextInt();
            this.activity.notificationManager = NotificationManagerCompat.from(this.activity);
        }

        this.activity.downloadUpdate();
    }
}
