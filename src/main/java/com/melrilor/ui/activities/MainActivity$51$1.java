package com.melrilor.ui.activities;

/**
 * On mobile data, asks before downloading; otherwise goes straight on as if confirmed.
 */
final class MainActivity$51$1 implements java.lang.Runnable {

    MainActivity$51$1(final com.melrilor.ui.activities.MainActivity$51 outer, final boolean mobile) {
        super();
        this.outer = outer;
        this.mobile = mobile;
    }

    public final void run() {
        com.melrilor.ui.activities.MainActivity$51$1$1 confirm = new com.melrilor.ui.activities.MainActivity$51$1$1(this);
        if(!mobile) {
            confirm.onClick(null, android.content.DialogInterface.BUTTON_POSITIVE);
            return;
        }
        com.melrilor.ui.components.CustomDialog.Builder builder = new com.melrilor.ui.components.CustomDialog.Builder(outer.activity);
        builder.setTitle(com.android.smbrowser52.R.string.Commons_download).setTitleIcon(com.android.smbrowser52.R.drawable.question)
                .setPositiveButton(com.android.smbrowser52.R.string.Commons_download, confirm)
                .setNegativeButton(com.android.smbrowser52.R.string.Commons_Cancel, new NoOpClickListener(outer.activity))
                .message = outer.activity.getString(com.android.smbrowser52.R.string.main_download_mobile_tip);
        builder.create().show();
    }

    final com.melrilor.ui.activities.MainActivity$51 outer;
    final boolean mobile;
}
