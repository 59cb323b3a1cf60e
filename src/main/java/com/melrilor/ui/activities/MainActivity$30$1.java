/*
 * Find-in-page listener that turns on the owning activity's previous and next buttons once a
 * result reports more than two matches. It never turns them off, and one or two matches leave both
 * buttons as they are.
 */
package com.melrilor.ui.activities;

final class MainActivity$30$1 implements android.webkit.WebView.FindListener {

    MainActivity$30$1(com.melrilor.ui.activities.MainActivity$30 owner) {
        super();
        this.owner = owner;
    }

    public final void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        if(numberOfMatches > 2) {
            if(!owner.activity.findPrevButton.isEnabled()) {
                owner.activity.findPrevButton.setEnabled(true);
            }
            if(!owner.activity.findNextButton.isEnabled()) {
                owner.activity.findNextButton.setEnabled(true);
            }
        }
    }

    final com.melrilor.ui.activities.MainActivity$30 owner;
}
