/*
 * Forwards a click on the dialog's negative button to the builder's negativeListener, passing this
 * dialog and DialogInterface.BUTTON2; negativeListener must be set before the click or a
 * NullPointerException follows.
 */
package com.melrilor.ui.components;

import android.content.DialogInterface;
import android.view.View;

public final class CustomAlertDialog$Builder$2 implements View.OnClickListener {
    final CustomAlertDialog.Builder builder;
    final CustomAlertDialog dialog;

    public CustomAlertDialog$Builder$2(CustomAlertDialog.Builder builder, CustomAlertDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.builder.negativeListener.onClick(this.dialog, DialogInterface.BUTTON2);
    }
}
