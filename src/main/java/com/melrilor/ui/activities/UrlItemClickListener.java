/*
 * Loads whatever the URL field holds once a suggestion row is chosen; AutoCompleteTextView has
 * already put the converted row text into the field. The clicked position and id are not used.
 */
package com.melrilor.ui.activities;

import android.view.View;
import android.widget.AdapterView;

final class UrlItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    UrlItemClickListener(MainActivity paramMainActivity) {
        this.activity = paramMainActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // The comm-load layout is hidden only when it is tagged comm_load_error.
        if (MainActivity.isCommLoadTag("comm_load_error")) {
            this.activity.hideCommLoadLayout(false, false);
        }
        this.activity.goUrlInput();
    }
}
