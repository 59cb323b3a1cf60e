package com.melrilor.ui.activities;

final class MainActivity$181$6 implements Runnable {
    final MainActivity$181 parent;

    MainActivity$181$6(MainActivity$181 owner) {
        this.parent = owner;
    }

    /**
     * onInitFinished runs once, in the finally block, whether or not handleIntent throws.
     */
    public final void run() {
        try {
            this.parent.activity.handleIntent(this.parent.firstArg, this.parent.secondArg);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            this.parent.activity.onInitFinished();
        }
    }
}
