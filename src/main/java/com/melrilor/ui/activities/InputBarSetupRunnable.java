/*
 * Connects the bottom input bar's buttons to the shared URL field. Four shortcut buttons insert
 * their own label at the cursor, one copies the field's text to the clipboard, and one pastes
 * through the activity. The last opens a long-text dialog prefilled with the field's text, and
 * confirming it replaces the field's content. bottomInputBar and MainActivity.urlEditText must
 * both be set before run is called.
 */
package com.melrilor.ui.activities;

import android.content.DialogInterface;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.ui.components.EditTextDialog;
import com.melrilor.ui.components.EditTextDialog$Builder$1;
import com.melrilor.ui.components.EditTextDialog$Builder$2;
import com.melrilor.util.ClipboardUtils;
import com.melrilor.util.Logger;

final class InputBarSetupRunnable implements Runnable {
    final MainActivity activity;

    InputBarSetupRunnable(MainActivity paramMainActivity) {
        this.activity = paramMainActivity;
    }

    /**
     * Throws NullPointerException if viewId is not found inside bottomInputBar.
     */
    private void bindInsertButton(int viewId, View.OnClickListener paramOnClickListener) {
        this.activity.bottomInputBar.findViewById(viewId).setOnClickListener(paramOnClickListener);
    }

    @Override
    public final void run() {
        // inserts the button's label at the cursor, replacing any selection
        View.OnClickListener insertListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (view != null) {
                    try {
                        // Each shortcut button must be a LinearLayout that contains a TextView
                        // with id textview. A button of another shape fails the cast, and the
                        // catch below only logs it.
                        String s = ((TextView) ((LinearLayout) view).findViewById(R.id.textview)).getText().toString();
                        Editable text = MainActivity.urlEditText.getText();
                        int selectionStart = MainActivity.urlEditText.getSelectionStart();
                        int selectionEnd = MainActivity.urlEditText.getSelectionEnd();
                        int length = text.length();
                        Logger.logWithTag(MainActivity.TAG, "s:" + selectionStart + " e:" + selectionEnd);
                        // Example: with text "abc", selection 1 to 3 and label ".cn", "bc" is
                        // deleted and the result is "a.cn". With an empty field or an out-of-range
                        // selection, the label is appended instead.
                        if (length > 0 && selectionStart >= 0 && selectionStart <= length && selectionEnd >= 0
                                && selectionEnd <= length) {
                            if (selectionStart != selectionEnd) {
                                text.delete(selectionStart, selectionEnd);
                            }
                            text.insert(selectionStart, s);
                        } else {
                            text.append(s);
                        }
                    } catch (Exception e) {
                        Logger.logThrowableWithTag(MainActivity.TAG, e);
                    }
                }
            }
        };
        bindInsertButton(R.id.ipt_three_w, insertListener);
        bindInsertButton(R.id.ipt_dot_cn, insertListener);
        bindInsertButton(R.id.ipt_dot, insertListener);
        bindInsertButton(R.id.ipt_sp, insertListener);
        this.activity.bottomInputBar.findViewById(R.id.ipt_copytext).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Editable text = MainActivity.urlEditText.getText();
                // An empty or null field leaves the clipboard untouched.
                if (text != null && text.length() > 0) {
                    ClipboardUtils.copyToClipboard(text.toString());
                }
            }
        });
        this.activity.bottomInputBar.findViewById(R.id.ipt_pastetext).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                InputBarSetupRunnable.this.activity.pasteToUrlEdit();
            }
        });
        this.activity.bottomInputBar.findViewById(R.id.ipt_longtext).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Editable text = MainActivity.urlEditText.getText();
                // s is null for an empty field, so the dialog then keeps the text its layout
                // starts with.
                String s = text != null && text.length() > 0 ? text.toString() : null;
                EditTextDialog.Builder builder = new EditTextDialog.Builder(InputBarSetupRunnable.this.activity);
                builder.positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface di, int i) {
                        if (di != null) {
                            Editable editableText = MainActivity.urlEditText.getEditableText();
                            // The watcher is removed while the text is cleared and refilled, so it
                            // never sees the empty intermediate state; it is added back before the
                            // dialog is dismissed.
                            MainActivity.urlEditText.removeTextChangedListener(InputBarSetupRunnable.this.activity.urlTextWatcher);
                            editableText.clear();
                            // The cast relies on the DialogInterface passed in being the
                            // EditTextDialog itself.
                            EditTextDialog dialog = (EditTextDialog) di;
                            editableText.append(dialog.editText != null && dialog.editText.getText() != null
                                    ? dialog.editText.getText().toString() : null);
                            MainActivity.urlEditText.addTextChangedListener(InputBarSetupRunnable.this.activity.urlTextWatcher);
                            di.dismiss();
                        }
                    }
                };
                builder.negativeListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface di, int i) {
                        di.cancel();
                    }
                };
                // The dialog is assembled here by hand. "layout_inflater" is
                // Context.LAYOUT_INFLATER_SERVICE, and each press overwrites the static
                // Builder.defaultView with a newly inflated view.
                LayoutInflater inflater = (LayoutInflater) builder.context.getSystemService("layout_inflater");
                EditTextDialog dialog = new EditTextDialog(builder.context);
                EditTextDialog.Builder.defaultView = inflater.inflate(R.layout.longtext_dialog, null);
                // -1 and -2 are ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT.
                dialog.addContentView(EditTextDialog.Builder.defaultView, new ViewGroup.LayoutParams(-1, -2));
                // Both listeners are assigned just above, so the OK and Cancel buttons are both
                // wired in this flow.
                if (builder.positiveListener != null) {
                    ((Button) EditTextDialog.Builder.defaultView.findViewById(R.id.okButton))
                            .setOnClickListener(new EditTextDialog$Builder$1(builder, dialog));
                }
                if (builder.negativeListener != null) {
                    ((Button) EditTextDialog.Builder.defaultView.findViewById(R.id.cancelButton))
                            .setOnClickListener(new EditTextDialog$Builder$2(builder, dialog));
                }
                // The edit text must be attached to the dialog before the prefill below reads it
                // through getEditText.
                EditTextDialog.setEditText(dialog,
                        (EditText) EditTextDialog.Builder.defaultView.findViewById(R.id.contenteditext));
                if (s != null) {
                    Editable editableText = EditTextDialog.getEditText(dialog).getEditableText();
                    editableText.clear();
                    editableText.append(s);
                }
                dialog.setContentView(EditTextDialog.Builder.defaultView);
                // The gravity and soft-input mode must be applied before show() so the dialog
                // opens centred with the keyboard up.
                WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                // 17 = Gravity.CENTER, 20 = SOFT_INPUT_STATE_ALWAYS_VISIBLE | SOFT_INPUT_ADJUST_RESIZE
                attributes.gravity = 17;
                attributes.softInputMode = 20;
                dialog.getWindow().setAttributes(attributes);
                dialog.show();
            }
        });
    }
}
