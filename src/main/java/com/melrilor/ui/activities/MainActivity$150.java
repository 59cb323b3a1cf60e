/*
 * Restores saved state by passing the bundle captured at construction to
 * MainActivity.restoreInstanceState, logging any exception so it does not leave run.
 */
package com.melrilor.ui.activities;

import android.os.Bundle;

import com.melrilor.util.Logger;

final class MainActivity$150 implements Runnable {
    final MainActivity activity;
    final Bundle val$savedState;

    MainActivity$150(MainActivity this$0, Bundle bundle) {
        this.activity = this$0;
        this.val$savedState = bundle;
    }

    @Override
    public final void run() {
        try {
            MainActivity.restoreInstanceState(this.activity, this.val$savedState);
        } catch (Exception ex) {
            Logger.logThrowableWithTag(MainActivity.logTag, ex);
        }
    }
}
