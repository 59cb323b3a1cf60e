package com.melrilor.ui.activities;

/**
 * The confirmation: the download is handed to a background task.
 */
final class MainActivity$51$1$1 implements android.content.DialogInterface.OnClickListener {

    MainActivity$51$1$1(final com.melrilor.ui.activities.MainActivity$51$1 outer) {
        super();
        this.outer = outer;
    }

    public final void onClick(android.content.DialogInterface dialog, int which) {
        if(dialog != null) {
            dialog.dismiss();
        }
        com.melrilor.util.AppUtils.submitTask(new com.melrilor.ui.activities.MainActivity$51$1$1$1(this));
    }

    final com.melrilor.ui.activities.MainActivity$51$1 outer;
}
