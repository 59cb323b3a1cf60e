/*
 * Handles a sign result event. args[2] holds an integer code, and all arguments go to
 * handleExpAnimMessage. A positive code or -6 stores the current time as EXP_LAST_SIGN_TIME. Any
 * negative code posts a toast: the success text for -6 and the failure text otherwise.
 */
package com.melrilor.ui.activities;

final class MainActivity$35 implements com.melrilor.event.EventHandler {

    MainActivity$35(final com.melrilor.ui.activities.MainActivity activity) {
        super();
        this.activity = activity;
    }

    public final void handle(final Object... args) {
        // args needs at least three elements. A null third element counts as 0, which records
        // nothing and shows no toast.
        int i = (args[2] != null) ? ((Integer)args[2]).intValue() : 0;
        com.melrilor.util.AppUtils.handleExpAnimMessage(args);
        if(i > 0) {
            recordSignTime();
        } else if(i == -6) {
            recordSignTime();
        }

        if(i < 0) {
            if(i == -6) {
                this.activity.uiHandler.post(new com.melrilor.ui.activities.MainActivity$35$1(this, com.android.smbrowser52.R.string.Sign_Successed_Text));
            }
            else {
                this.activity.uiHandler.post(new com.melrilor.ui.activities.MainActivity$35$1(this, com.android.smbrowser52.R.string.Sign_Success_fail_Text));
            }
        }

    }

    static private void recordSignTime() {
        // commit writes the preference synchronously on the calling thread.
        com.melrilor.app.BrowserSession.getInstance().prefs.edit().putLong("EXP_LAST_SIGN_TIME", System.currentTimeMillis()).commit();
    }

    final com.melrilor.ui.activities.MainActivity activity;
}
