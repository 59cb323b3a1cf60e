/*
 * Rebuilds the activity's URL suggestion adapter from the shared permissionNames and
 * permissionCodes arrays. It then reinstalls the activity's cursor converter and filter query
 * provider on the new adapter, and attaches it to the suggestion list once that list exists.
 */
package com.melrilor.ui.activities;

import com.melrilor.model.adapter.UrlSuggestAdapter;

final class AdapterRefreshRunnable implements Runnable {
    final MainActivity activity;

    AdapterRefreshRunnable(MainActivity paramMainActivity) {
        this.activity = paramMainActivity;
    }

    @Override
    public final void run() {
        this.activity.dataLoader = null;
        this.activity.dataLoader = new UrlSuggestAdapter(this.activity, this.activity.permissionNames, this.activity.permissionCodes);
        this.activity.dataLoader.setCursorToStringConverter(this.activity.cursorConverter);
        this.activity.dataLoader.setFilterQueryProvider(this.activity.queryProvider);
        // suggestionList is assigned by InitViewsRunnable. Until then the new adapter is only
        // stored on the activity, and the padding is left alone.
        if (this.activity.suggestionList != null) {
            this.activity.suggestionList.setAdapter(this.activity.dataLoader);
            this.activity.updateDropListPadding();
        }
    }
}
