package com.melrilor.ui.activities;

final class MainActivity$181$6 implements Runnable {
    final MainActivity$181 parent;

    MainActivity$181$6(MainActivity$181 owner) {
        this.parent = owner;
    }

    /**
     * access$19700 also runs in the finally block, so it runs whether or not access$35900 throws.
     */
    public final void run() {
        try {
            this.parent.activity.handleIntent(this.parent.firstArg, this.parent.secondArg);
            this.parent.activity.onInitFinished();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            this.parent.activity.onInitFinished();
        }
    }
}
