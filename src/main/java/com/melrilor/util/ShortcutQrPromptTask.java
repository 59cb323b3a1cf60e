/*
 * Runnable that shows a Yes/No prompt carrying the given message. On Yes, it asks AppUtils to
 * create a shortcut with fixed string and icon resources, mode 0, limit 7 and the two classes it
 * was given. On No, it just cancels the dialog. Only the context, the message and the two classes
 * differ from one task to the next; the other four values are set in the constructor and never
 * change.
 */
package com.melrilor.util;

import android.content.Context;
import android.content.DialogInterface;

import com.android.smbrowser52.R;
import com.melrilor.ui.components.CustomDialog;

final class ShortcutQrPromptTask implements Runnable {
    final Context context;
    final String message;
    final int stringRes;
    final int iconRes;
    final int mode;
    final int limit;
    final Class activityClass;
    final Class receiverClass;

    ShortcutQrPromptTask(Context context, String message,
                         Class activityClass, Class receiverClass) {
        this.context = context;
        this.message = message;
        // These four values are constants rather than parameters, so every task built here creates
        // the same kind of shortcut.
        this.stringRes = R.string.hh2dcode;
        this.iconRes = R.drawable.icon_qrc;
        this.mode = 0;
        this.limit = 7;
        this.activityClass = activityClass;
        this.receiverClass = receiverClass;
    }

    @Override
    public final void run() {
        // Ask for confirmation before creating the shortcut
        CustomDialog.Builder builder = new CustomDialog.Builder(context)
                .setTitle(R.string.Commons_Prompt);
        // The message goes straight into the builder's field instead of through a setter, and it
        // must be set before create() builds the dialog.
        builder.message = message;
        builder.setPositiveButton(R.string.Commons_Yes, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        // The dialog is dismissed first, and only then does shortcut creation
                        // start.
                        dialogInterface.dismiss();
                        AppUtils.createShortcutWithClasses(context, stringRes,
                                iconRes, mode, limit, activityClass, receiverClass);
                    }
                })
                .setNegativeButton(R.string.Commons_No, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        // cancel() is used instead of dismiss(), so a cancel listener on the
                        // dialog also fires.
                        dialogInterface.cancel();
                    }
                })
                .create().show();
    }
}
