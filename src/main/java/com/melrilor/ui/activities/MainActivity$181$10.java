/*
 * Runs five activity setup steps in a fixed order inside one try block, so an exception in any
 * step skips all the steps after it.
 */
package com.melrilor.ui.activities;

final class MainActivity$181$10 implements Runnable {
    final MainActivity$181 parent;

    MainActivity$181$10(MainActivity$181 owner) {
        this.parent = owner;
    }

    public final void run() {
        try {
            this.parent.activity.updateWallPaper();
            this.parent.activity.refreshBottomToolbar();
            this.parent.activity.updateBottomBackground();
            this.parent.activity.startBackgroundTask();
            this.parent.activity.checkFirstRun();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
