/*
 * Forwards a click on the dialog's neutral button to the builder's neutralListener, passing this
 * dialog and DialogInterface.BUTTON3; the field is read at click time and must not be null.
 */
package com.melrilor.ui.components;

import android.content.DialogInterface;
import android.view.View;

public final class CustomAlertDialog$Builder$3 implements View.OnClickListener {
    final CustomAlertDialog.Builder builder;
    final CustomAlertDialog dialog;

    public CustomAlertDialog$Builder$3(CustomAlertDialog.Builder builder, CustomAlertDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.builder.neutralListener.onClick(this.dialog, DialogInterface.BUTTON3);
    }
}
