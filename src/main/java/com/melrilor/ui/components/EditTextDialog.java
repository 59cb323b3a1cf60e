/*
 * A Dialog using the CustomeDialogTheme style that carries a public EditText field, with static
 * helpers to read and replace it, and a Builder holding the context, title and the positive and
 * negative listeners that the EditTextDialog$Builder$N click handlers call.
 */
package com.melrilor.ui.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.android.smbrowser52.R;

public final class EditTextDialog extends Dialog {
    public EditText editText = null;

    public static EditText getEditText(EditTextDialog dialog) {
        return dialog.editText;
    }

    /**
     * Returns the same EditText it stored, so a caller can assign and use it in one expression.
     */
    public static EditText setEditText(EditTextDialog dialog, EditText editText) {
        dialog.editText = editText;
        return editText;
    }

    public EditTextDialog(Context context) {
        super(context, R.style.CustomeDialogTheme);
    }

    /**
     * 静态内部类Builder
     */
    public static final class Builder {
        public Context context;

        /**
         * 对话框标题
         */
        public String title;

        /**
         * 正面的选项 Listener
         */
        public DialogInterface.OnClickListener positiveListener;
        /**
         * 负面的选项 Listener
         */
        public DialogInterface.OnClickListener negativeListener;

        /**
         * Static, so it is shared by every Builder instance.
         */
        public static View defaultView = null;

        /**
         * 构建该对话框的辅助类
         */
        public Builder(Context context) {
            this.context = context;
        }
    }
}
