/*
 * Runnable that attaches the activity's cursor converter and query provider to the suggestion
 * loader, each only if it exists; a null loader makes the whole run a no-op.
 */
package com.melrilor.ui.activities;

final class MainActivity$181$15 implements Runnable {
    final MainActivity$181 parent;

    MainActivity$181$15(MainActivity$181 owner) {
        this.parent = owner;
    }

    public final void run() {
        if (this.parent.activity.dataLoader != null) {
            if (this.parent.activity.cursorConverter != null) {
                this.parent.activity.dataLoader.setCursorToStringConverter(this.parent.activity.cursorConverter);
            }

            if (this.parent.activity.queryProvider != null) {
                this.parent.activity.dataLoader.setFilterQueryProvider(this.parent.activity.queryProvider);
            }
        }

    }
}
