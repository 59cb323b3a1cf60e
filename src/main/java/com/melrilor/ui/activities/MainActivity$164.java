/*
 * Shows a short toast saying no update is available. Toasts must be shown from a thread with a
 * Looper, usually the UI thread.
 */
package com.melrilor.ui.activities;

import android.widget.Toast;

import com.android.smbrowser52.R;

final class MainActivity$164 implements Runnable
{
    final MainActivity this$0;
    
    MainActivity$164(final MainActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void run() {
        // A duration of 0 equals Toast.LENGTH_SHORT.
        Toast.makeText(this.this$0, R.string.update_noupdate, 0).show();
    }
}
