/*
 * Click listener that dismisses whichever dialog reported the click, whatever button index it
 * gets.
 */
package com.melrilor.util;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
