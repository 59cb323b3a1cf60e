/*
 * Main-looper handler for $33's failure path. Message 1 calls MainActivity.onStartupFailed,
 * message 0 only tests pendingUrl and has an empty body, and any other what value is ignored.
 */
package com.melrilor.ui.activities;

final class MainActivity$33$1 extends android.os.Handler {
    MainActivity$33$1(final com.melrilor.ui.activities.MainActivity$33 owner, android.os.Looper looper) {
        super(looper);
        this.owner = owner;
    }

    public final void handleMessage(android.os.Message msg) {
        switch(msg.what) {
            case 0: {
                if(owner.pendingUrl != null) {
                }
                break;
            }
            case 1: {
                com.melrilor.ui.activities.MainActivity.onStartupFailed(owner.activity);
                break;
            }
        }
    }

    final com.melrilor.ui.activities.MainActivity$33 owner;
}
