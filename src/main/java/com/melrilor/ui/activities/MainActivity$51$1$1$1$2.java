/*
 * Calls MainActivity.refreshPage for the activity reached through the owner's chain of outer
 * references.
 */
package com.melrilor.ui.activities;

final class MainActivity$51$1$1$1$2 implements java.lang.Runnable {

    MainActivity$51$1$1$1$2(final com.melrilor.ui.activities.MainActivity$51$1$1$1 owner) {
        super();
        this.owner = owner;
    }

    public final void run() {
        com.melrilor.ui.activities.MainActivity.refreshPage(owner.outer.outer.outer.activity);
    }

    final com.melrilor.ui.activities.MainActivity$51$1$1$1 owner;
}
