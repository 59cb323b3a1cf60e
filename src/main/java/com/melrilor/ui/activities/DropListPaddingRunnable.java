package com.melrilor.ui.activities;

import com.melrilor.util.BrowserConstants;

final class DropListPaddingRunnable implements Runnable {
    final MainActivity activity;

    DropListPaddingRunnable(MainActivity paramMainActivity) {
        this.activity = paramMainActivity;
    }

    @Override
    public final void run() {
        // Fewer than 3 suggestions get no bottom padding; 3 or more get iconSizeSmall. Both
        // suggestionList and dataLoader must be non-null.
        this.activity.suggestionList.setPadding(0, 0, 0, this.activity.dataLoader.getCount() < 3 ? 0 : BrowserConstants.iconSizeSmall);
    }
}
