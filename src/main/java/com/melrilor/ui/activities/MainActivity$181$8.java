/*
 * Runnable that calls setupVideoIcon on the activity and prints any exception instead of letting
 * it propagate.
 */
package com.melrilor.ui.activities;

final class MainActivity$181$8 implements Runnable {
    final MainActivity$181 parent;

    MainActivity$181$8(MainActivity$181 owner) {
        this.parent = owner;
    }

    public final void run() {
        try {
            this.parent.activity.setupVideoIcon();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
