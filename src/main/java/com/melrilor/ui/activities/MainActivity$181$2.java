/*
 * Runnable that attaches the loader to the suggestion list and starts an unfiltered pass with a
 * null constraint. It then always initialises the page recycler, even when either object is
 * missing.
 */
package com.melrilor.ui.activities;

final class MainActivity$181$2 implements Runnable {
    final MainActivity$181 parent;

    MainActivity$181$2(MainActivity$181 owner) {
        this.parent = owner;
    }

    public final void run() {
        if (this.parent.activity.suggestionList != null && this.parent.activity.dataLoader != null) {
            this.parent.activity.suggestionList.setAdapter(this.parent.activity.dataLoader);
            this.parent.activity.dataLoader.getFilter().filter((CharSequence)null);
            this.parent.activity.updateDropListPadding();
        }

        this.parent.activity.initPageRecycler();
    }
}
