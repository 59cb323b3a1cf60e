/*
 * Forwards a click on the dialog's positive button to the builder's positiveListener, passing this
 * dialog and DialogInterface.BUTTON1; positiveListener must be set before the click or a
 * NullPointerException follows.
 */
package com.melrilor.ui.components;

import android.content.DialogInterface;
import android.view.View;

public final class CustomAlertDialog$Builder$1 implements View.OnClickListener {
    final CustomAlertDialog.Builder builder;
    final CustomAlertDialog dialog;

    public CustomAlertDialog$Builder$1(CustomAlertDialog.Builder builder, CustomAlertDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.builder.positiveListener.onClick(this.dialog, DialogInterface.BUTTON1);
    }
}
