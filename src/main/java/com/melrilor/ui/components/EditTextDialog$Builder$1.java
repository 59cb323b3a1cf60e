/*
 * Forwards a click to the EditTextDialog builder's positiveListener with the dialog and
 * DialogInterface.BUTTON1, reading the field at click time; a null listener throws
 * NullPointerException.
 */
package com.melrilor.ui.components;

import android.content.DialogInterface;
import android.view.View;

public final class EditTextDialog$Builder$1 implements View.OnClickListener {
    final EditTextDialog.Builder builder;
    final EditTextDialog dialog;

    public EditTextDialog$Builder$1(EditTextDialog.Builder builder, EditTextDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.builder.positiveListener.onClick(this.dialog, DialogInterface.BUTTON1);
    }
}
