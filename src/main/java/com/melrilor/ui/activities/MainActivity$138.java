/*
 * Reports a push by its id through AppUtils.reportPush, logging any exception so the failure does
 * not leave run.
 */
package com.melrilor.ui.activities;

import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

final class MainActivity$138 implements Runnable {
    final MainActivity activity;
    final long val$pushId;

    MainActivity$138(MainActivity this$0, long j) {
        this.activity = this$0;
        this.val$pushId = j;
    }

    @Override
    public final void run() {
        try {
            AppUtils.reportPush(this.val$pushId);
        } catch (Exception ex) {
            Logger.logThrowableWithTag(MainActivity.logTag, ex);
        }
    }
}
