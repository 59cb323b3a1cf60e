/*
 * Shows a short toast with the string resource chosen by $35; duration 0 is Toast.LENGTH_SHORT.
 */
package com.melrilor.ui.activities;

final class MainActivity$35$1 implements java.lang.Runnable {

    MainActivity$35$1(final com.melrilor.ui.activities.MainActivity$35 owner, final int messageResId) {
        super();
        this.owner = owner;
        this.messageResId = messageResId;
    }

    public final void run() {
        android.widget.Toast.makeText(owner.activity, messageResId, 0).show();
    }

    final int messageResId;
    final com.melrilor.ui.activities.MainActivity$35 owner;
}
