/*
 * Shows the name, parent path, size, item count and last-modified time for a path. onCreate fills
 * every label at once from java.io.File. For a directory it first shows a count of 0 and
 * File.length as the size, then schedules statsTask. That task runs FileUtils.getFileStats on a
 * new thread and posts the results back through a main-looper handler to update the size and
 * count. Each label except the path goes through buildLabel.
 */
package com.melrilor.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.util.AppUtils;
import com.melrilor.util.FileUtils;
import com.melrilor.util.Logger;
import com.melrilor.util.SystemInfo;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FileInfoDialog extends Dialog implements View.OnClickListener {

    private static String TAG = FileInfoDialog.class.getSimpleName();
    private Context context;
    private String filePath = "";

    private TextView nameView;
    private TextView pathView;
    private TextView sizeView;
    private TextView countView;
    private TextView timeView;

    /**
     * Created in onCreate from filePath, not in the constructor.
     */
    private File file = null;
    private Handler handler = null;

    public FileInfoDialog(Context context, String filePath) {
        super(context, R.style.HeadPrtraitDialogTheme);
        this.context = context;
        this.filePath = filePath;
        // The field initializer leaves handler null, so this always builds a main-looper Handler,
        // which lets worker results reach the UI thread.
        if (handler == null) {
            handler = new Handler(this.context.getMainLooper());
        }
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        file = new File(filePath);

        LayoutInflater layoutInflater = this.getLayoutInflater();
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int w = metrics.widthPixels;
        w = w - AppUtils.dpToPx(40.0F);

        View layout = layoutInflater.inflate(R.layout.file_info_dialog, null);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);

        layout.setLayoutParams(params);

        nameView = ((TextView) layout.findViewById(R.id.file_name));
        pathView = ((TextView) layout.findViewById(R.id.file_path));
        sizeView = ((TextView) layout.findViewById(R.id.file_size));
        countView = ((TextView) layout.findViewById(R.id.file_num));
        timeView = ((TextView) layout.findViewById(R.id.file_modify_time));

        nameView.setText(buildLabel(context.getString(R.string.file_info_name,
                file.getName())));
        String parent = file.getParent();
        // A path with no parent shows an empty string.
        pathView.setText(
                parent == null ? "" : parent);
        sizeView.setText(buildLabel(context.getString(
                R.string.file_info_size, SystemInfo.formatSize(file.length()))));
        // Fixed 24-hour pattern in the English locale, independent of the device locale.
        DateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        timeView.setText(buildLabel(context.getString(
                R.string.file_info_modify_time,
                format.format(file.lastModified()))));
        layout.findViewById(R.id.cancel).setOnClickListener(this);
        // A directory starts at count 0 until the statistics arrive; a plain file always shows 1.
        if (file.isDirectory()) {
            countView.setText(buildLabel(context
                    .getString(R.string.file_info_num, 0)));
            // Removing any pending run first keeps at most one statsTask queued on this handler.
            handler.removeCallbacks(statsTask);
            handler.postDelayed(statsTask, 30);
        } else {
            countView.setText(buildLabel(context
                    .getString(R.string.file_info_num, 1)));
        }

        setContentView(layout);
        setCanceledOnTouchOutside(true);
    }

    // highlights everything after the first five characters
    private SpannableStringBuilder buildLabel(String text) {
        // The text must have at least five characters, or setSpan throws. For example, a
        // 12-character label gets indices 5 through 11 colored with voice_msg_left_text.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan span = new ForegroundColorSpan(context
                .getResources().getColor(R.color.voice_msg_left_text));
        builder.setSpan(span, 5, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                cancel();
                return;
        }
    }

    /**
     * Runs on the main looper but only starts a worker thread, so FileUtils.getFileStats runs off
     * the UI thread.
     */
    private Runnable statsTask = new Runnable() {
        @Override
        public final void run() {
            Thread thread = new Thread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // sizes[0] is used as the total byte size and sizes[1] as the item count,
                        // which is cast to long for the format string.
                        final float[] sizes = FileUtils.getFileStats(file);
                        // Views may only be touched on the main thread, so the results go through
                        // the main-looper handler.
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                sizeView.setText(buildLabel(context.getString(
                                        R.string.file_info_size,
                                        SystemInfo.formatSize(sizes[0]))));
                                countView.setText(buildLabel(context.getString(
                                        R.string.file_info_num, (long) sizes[1])));
                            }
                        });
                    } catch (Exception e) {
                        // On failure the provisional size and count stay on screen.
                        Logger.logThrowableWithTag(TAG, e);
                    }
                }
            });
            thread.start();

        }
    };

}
