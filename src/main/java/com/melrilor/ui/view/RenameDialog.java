/*
 * Prompts for a new name for a given file, reusing the create_dir_dialog layout with its title
 * replaced by the rename string. The field starts with the current name selected. Confirming
 * passes the entered text to an OnRenameListener. Either button cancels the dialog, and any click
 * then hides the soft keyboard.
 */
package com.melrilor.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.util.AppUtils;

import java.io.File;

public class RenameDialog extends Dialog implements View.OnClickListener {

    private static String TAG = RenameDialog.class.getSimpleName();
    /**
     * Must be an Activity, because onCreate casts it to read the display metrics.
     */
    private Context context;

    private EditText inputView;
    private OnRenameListener listener;
    private File file = null;

    public RenameDialog(Context context, File file, OnRenameListener listener) {
        super(context, R.style.CreateDirTheme);
        this.context = context;
        this.listener = listener;
        this.file = file;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater layoutInflater = this.getLayoutInflater();
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int w = metrics.widthPixels;
        // The dialog is the screen width minus 40dp wide.
        w = w - AppUtils.dpToPx(40.0F);

        View layout = layoutInflater.inflate(R.layout.create_dir_dialog, null);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);

        inputView = ((EditText) layout.findViewById(R.id.dir_name_edit));
        inputView.setText(file.getName());
        // The current name is fully selected, so typing replaces it.
        inputView.selectAll();
        ((TextView) layout.findViewById(R.id.file_info_title)).setText(context.getString(R.string.Commons_Rename));
        layout.findViewById(R.id.cancel).setOnClickListener(this);
        layout.findViewById(R.id.yes).setOnClickListener(this);

        setContentView(layout);
        AppUtils.showSoftInput2(context, inputView);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                cancel();
                break;

            case R.id.yes:
                String value = inputView.getText().toString();
                // The text is passed unchanged, even when empty; trimming and validation are left
                // to the listener.
                listener.onNewNameEntered(value);
                cancel();
                break;

            default:
                break;
        }

        // The keyboard is hidden after the switch, whichever view was clicked.
        AppUtils.hideSoftInput(context, inputView);
    }

    public interface OnRenameListener {
        void onNewNameEntered(String name);
    }

}
