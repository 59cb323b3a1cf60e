/*
 * When the popup window closes, this posts $4$1 through closeView with zero delay. The back icon
 * animation therefore runs from closeView's message queue after onDismiss returns.
 */
package com.melrilor.ui.activities;

final class MainActivity$4 implements android.widget.PopupWindow.OnDismissListener {

    MainActivity$4(final com.melrilor.ui.activities.MainActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onDismiss() {
        activity.closeView.postDelayed(new com.melrilor.ui.activities.MainActivity$4$1(this), 0L);
    }

    final com.melrilor.ui.activities.MainActivity activity;
}
