/*
 * A yes/no confirmation dialog whose message is supplied as a string resource id. Yes calls
 * OnCleanConfirmListener.onCleanConfirmed and then dismisses; no only dismisses.
 */
package com.melrilor.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.smbrowser52.R;

public final class VoiceCleanDialog extends Dialog implements
        View.OnClickListener {

    private Context context;
    private OnCleanConfirmListener listener;
    private int titleResId;

    public VoiceCleanDialog(Context context, OnCleanConfirmListener listener,
                            int titleResId) {
        super(context, R.style.VoiceListDialog);
        this.context = context;
        this.listener = listener;
        // Kept until onCreate places it on the title view.
        this.titleResId = titleResId;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.voice_list_clean_dialog);
        ((TextView) findViewById(R.id.voice_clean_all_title))
                .setText(titleResId);
        findViewById(R.id.voice_clean_yes).setOnClickListener(this);
        findViewById(R.id.voice_clean_no).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.voice_clean_yes:
                // The listener runs before the dialog is dismissed.
                listener.onCleanConfirmed();
                // falls through: confirming also dismisses the dialog
            case R.id.voice_clean_no:
                dismiss();
                break;

            default:
                break;
        }
    }

    public interface OnCleanConfirmListener {
        void onCleanConfirmed();
    }

}
