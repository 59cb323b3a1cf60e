/*
 * Tracks focus on the URL field. On gain, it marks urlFocused, shows hintLayout, sets the
 * right-hand icon from whether the field has text, hides the comm-load layout unless it is tagged
 * as an error, and clears focus from the news pager's fragment. On loss, it clears urlFocused and
 * hintListShown and hides the search bar.
 */
package com.melrilor.ui.activities;

import android.view.View;

import com.melrilor.util.AppUtils;

final class UrlFocusChangeListener implements View.OnFocusChangeListener {
    final MainActivity activity;
    private int iconSize;

    UrlFocusChangeListener(MainActivity paramMainActivity) {
        this.activity = paramMainActivity;
        // 40 dp is converted to pixels once, when the listener is created.
        this.iconSize = AppUtils.dpToPx(40.0F);
    }

    @Override
    public final void onFocusChange(View paramView, boolean paramBoolean) {
        if (paramBoolean) {
            this.activity.urlFocused = true;
            if (this.activity.hintLayout.getVisibility() != View.VISIBLE) {
                this.activity.hintLayout.setVisibility(View.VISIBLE);
            }
            // A non-empty field shows clearIconDrawable and an empty one shows emptyClearDrawable;
            // both are layered with clearIconSpacer at iconSize.
            if (MainActivity.urlEditText.length() > 0) {
                MainActivity.urlEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, MainActivity.insetLayers(this.activity.clearIconDrawable, this.activity.clearIconSpacer, this.iconSize), null);
            } else {
                MainActivity.urlEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, MainActivity.insetLayers(this.activity.emptyClearDrawable, this.activity.clearIconSpacer, this.iconSize), null);
            }
            // An error screen in the comm-load area stays visible when the field gains focus.
            if (!MainActivity.isCommLoadTag("comm_load_error")) {
                this.activity.hideCommLoadLayout(false, false);
            }
            MainActivity.newsPager.clearFragmentFocus();
        }
        if (!paramBoolean) {
            this.activity.urlFocused = false;
            // Resetting hintListShown makes the next tap handled by UrlTouchListener open the
            // suggestion list again.
            this.activity.hintListShown = false;
            this.activity.hideSearchBar();
        }
    }
}
