/*
 * Text watcher whose work happens only after each edit. It makes hintLayout visible if it is
 * hidden and filters the suggestion loader by the new text. It also adjusts the drop-list padding
 * and refreshes the go button for the current page view.
 */
package com.melrilor.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class MainActivity$181$12 implements TextWatcher {
    final MainActivity$181 parent;

    MainActivity$181$12(MainActivity$181 owner) {
        this.parent = owner;
    }

    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public final void afterTextChanged(Editable editable) {
        if (!MainActivity.isViewVisible(this.parent.activity.hintLayout)) {
            this.parent.activity.hintLayout.setVisibility(View.VISIBLE);
        }

        // Without a loader, filtering and padding are skipped, but the go button below is still
        // updated.
        if (this.parent.activity.dataLoader != null) {
            this.parent.activity.dataLoader.getFilter().filter(editable);
            this.parent.activity.updateDropListPadding();
        }

        this.parent.activity.updateGoButton(MainActivity.getCurrentPageView());
    }
}
