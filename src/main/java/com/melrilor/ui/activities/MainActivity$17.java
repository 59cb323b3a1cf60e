/*
 * Wires up the bottom toolbar when run. On first use it caches the toolbar in the static
 * bottomToolbar. It then fetches the buttons and makes the activity their click listener, while
 * the pages button gets the long-press ring handler as its touch listener. It sends handler
 * message 0 when a current web view exists and always schedules messages 8 and 7. Any exception is
 * printed and stops the remaining steps.
 */
package com.melrilor.ui.activities;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.smbrowser52.R;

final class MainActivity$17 implements Runnable {
    final MainActivity activity;
    final MainActivity this$0;

    MainActivity$17(MainActivity owner) {
        this.activity = owner;
        this.this$0 = owner;
    }

    public final void run() {
        try {
            // The toolbar is looked up only while the static cache is empty; later runs reuse it.
            if (MainActivity.bottomToolbar == null) {
                MainActivity.bottomToolbar = (LinearLayout)activity.findViewById(R.id.BottomBarLayout);
            }

            if (MainActivity.bottomToolbar != null) {
                activity.backButton = MainActivity.bottomToolbar.findViewById(R.id.PreviousBtn);
                activity.buttonsView = MainActivity.bottomToolbar.findViewById(R.id.NextBtn);
                activity.backButton.setOnClickListener(activity);
                activity.buttonsView.setOnClickListener(activity);
                activity.loginHintView = (TextView)MainActivity.bottomToolbar.findViewById(R.id.PagesNum);
                activity.flingView = MainActivity.bottomToolbar.findViewById(R.id.PagesBtn);
                // The listener's constructor immediately looks up views in voiceView2, micView and
                // rootView2, so those views must already exist when this line runs.
                activity.flingView.setOnTouchListener(new MainActivity$17$1(this));

                if (MainActivity.getCurrentWebView2() != null) {
                    activity.uiHandler.sendEmptyMessage(0);
                }

                activity.nextView = MainActivity.bottomToolbar.findViewById(R.id.TohomeBtn);
                activity.homeView2 = MainActivity.bottomToolbar.findViewById(R.id.QuickBtn);
                activity.nextView.setOnClickListener(activity);
                activity.homeView2.setOnClickListener(activity);
            }

            // Sent even when the toolbar was not found; message 8 is due 50 ms before message 7.
            activity.uiHandler.sendEmptyMessageDelayed(8, 150L);
            activity.uiHandler.sendEmptyMessageDelayed(7, 200L);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
