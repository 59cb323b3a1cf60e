/*
 * Asks the user for a new directory name in a dialog sized to the screen width, and hands a
 * non-empty entry to an OnDirNameListener. The constructor stores the context and listener.
 * onCreate inflates and sizes the layout, wires both buttons to onClick and raises the soft
 * keyboard. onClick hides the keyboard and then, for either button, cancels the dialog.
 */
package com.melrilor.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.melrilor.util.AppUtils;

public class CreateDirDialog extends Dialog implements View.OnClickListener {

    private static String TAG = CreateDirDialog.class.getSimpleName();
    /**
     * Must be an Activity, because onCreate casts it to read the display metrics.
     */
    private Context context;

    private EditText inputView;
    private OnDirNameListener listener;

    public CreateDirDialog(Context context, OnDirNameListener listener) {
        super(context, R.style.CreateDirTheme);
        this.context = context;
        this.listener = listener;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater layoutInflater = this.getLayoutInflater();
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int w = metrics.widthPixels;
        // Dialog width is the screen width minus 40dp. For example, if dpToPx(40) yields 120px, a
        // 1080px screen gives 960px.
        w = w - AppUtils.dpToPx(40.0F);

        View layout = layoutInflater.inflate(R.layout.create_dir_dialog, null);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);

        inputView = ((EditText) layout.findViewById(R.id.dir_name_edit));
        // Selects any existing text so that typing replaces it.
        inputView.selectAll();
        layout.findViewById(R.id.cancel).setOnClickListener(this);
        layout.findViewById(R.id.yes).setOnClickListener(this);

        setContentView(layout);
        AppUtils.showSoftInput2(context, inputView);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before either button's action runs.
        AppUtils.hideSoftInput(context, inputView);

        switch (v.getId()) {
            case R.id.cancel:
                cancel();
                break;

            case R.id.yes:
                String value = inputView.getText().toString();
                // An empty entry never reaches the listener. A short toast with the file_dir_exist
                // string appears instead, and the dialog still closes.
                if (!TextUtils.isEmpty(value)) {
                    listener.onDirNameEntered(value);
                } else {
                    Toast.makeText(context, context.getString(R.string.file_dir_exist), Toast.LENGTH_SHORT).show();
                }
                cancel();
                break;

            default:
                break;
        }
    }

    /**
     * Receives the entered text unchanged, without trimming.
     */
    public interface OnDirNameListener {
        void onDirNameEntered(String value);
    }

}
