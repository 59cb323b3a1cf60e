package com.melrilor.ui.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.melrilor.ui.components.PageView;
import com.melrilor.util.AppUtils;

/**
 * Splits taps on the URL field by horizontal position. The rightmost clearZoneWidth strip acts as
 * a go/stop/reload button, and the strip of the same width to its left acts as a clear or voice
 * button. A tap anywhere else toggles the suggestion list. For example, with width 600 and
 * clearZoneWidth 42 px, go is x > 558, clear is 516 < x < 558, and x = 558 toggles the list.
 */
final class UrlTouchListener implements View.OnTouchListener {
    final MainActivity activity;
    /**
     * Set on each ACTION_DOWN and compared on the matching ACTION_UP to tell a tap from a drag.
     */
    private int downX;
    private int clearZoneWidth;
    private int iconSize;

    UrlTouchListener(MainActivity paramMainActivity) {
        this.activity = paramMainActivity;
        this.downX = 0;
        this.clearZoneWidth = AppUtils.dpToPx(42.0F);
        this.iconSize = AppUtils.dpToPx(40.0F);
    }

    @Override
    public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        boolean handled = true;
        switch (paramMotionEvent.getAction()) {
            // 0 is MotionEvent.ACTION_DOWN and 1 is ACTION_UP.
            case 0: {
                this.activity.startPageShown = true; // the user is typing: $33's late start page leaves the field
                int width = paramView.getWidth();
                // touches starting on the icons at the right end are consumed
                if ((this.downX = (int) paramMotionEvent.getX()) > width - this.clearZoneWidth * 2) {
                    return handled;
                }
                // Other down events fall through and return false, so the field still gets focus
                // and cursor placement.
                break;
            }
            case 1: {
                int j = (int) paramMotionEvent.getX();
                int k = paramView.getWidth();
                int i;
                // a tap, not a drag
                if (Math.abs(this.downX - j) <= MainActivity.touchSlop) {
                    i = 1;
                } else {
                    i = 0;
                }
                boolean bool = TextUtils.isEmpty(MainActivity.urlEditText.getText());
                View localView = MainActivity.getCurrentPageView();
                // The clear zone works only while the news pager is visible or the current
                // PageView is not loading. During a load, a tap there fails both zone tests and
                // toggles the list instead.
                if ((i != 0) && ((MainActivity.isNewsPagerVisible()) || ((localView instanceof PageView) && (!((PageView) localView).isLoading()))) && (j > k - this.clearZoneWidth * 2) && (j < k - this.clearZoneWidth)) {
                    // With an empty field, the clear zone opens voice input instead of clearing.
                    if (bool) {
                        this.activity.showVoiceInput();
                        return handled;
                    }
                    // The watcher is detached during setText("") so it does not react to the
                    // clearing. The cast assumes this listener is attached to an
                    // AutoCompleteTextView.
                    MainActivity.urlEditText.removeTextChangedListener(this.activity.urlTextWatcher);
                    MainActivity.urlEditText.setText("");
                    MainActivity.urlEditText.addTextChangedListener(this.activity.urlTextWatcher);
                    MainActivity.urlEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, MainActivity.insetLayers(this.activity.emptyClearDrawable, this.activity.clearIconSpacer, this.iconSize), null);
                    ((AutoCompleteTextView) paramView).dismissDropDown();
                    if (!MainActivity.isCommLoadTag("comm_load_error")) {
                        this.activity.hideCommLoadLayout(false, false);
                    }
                    return handled;
                }
                // With an empty field, a tap in the go zone does nothing but is still consumed.
                if ((i != 0) && (j > k - this.clearZoneWidth)) {
                    if (!bool) {
                        this.activity.hideSearchBar();
                        if (localView instanceof PageView) {
                            // While the page is loading, the go zone acts as a stop button.
                            if (((PageView) localView).isLoading()) {
                                PageView loadingPage = (PageView) localView;
                                if (loadingPage.webView != null) {
                                    loadingPage.webView.stopLoading();
                                }
                                return handled;
                            }
                            PageView localp = (PageView) localView;
                            String str = MainActivity.urlEditText.getText().toString();
                            // load the typed address unless it is the one already shown
                            if (localp.webView != null ? !localp.webView.isCurrentUrl(str) : true) {
                                if (MainActivity.isViewVisible(MainActivity.voiceContainer)) {
                                    this.activity.hideCommLoadLayout(false, false);
                                }
                                MainActivity.urlEditText.removeTextChangedListener(this.activity.urlTextWatcher);
                                this.activity.goUrlInput();
                                MainActivity.urlEditText.addTextChangedListener(this.activity.urlTextWatcher);
                                AppUtils.updateExp(this.activity, this.activity.uiHandler, 11, -1);
                                return handled;
                            }
                            // When the typed text equals the current URL, the page is reloaded
                            // instead.
                            if (MainActivity.isViewVisible(MainActivity.voiceContainer)) {
                                this.activity.hideCommLoadLayout(false, false);
                            }
                            PageView reloadPage = (PageView) localView;
                            if (reloadPage.webView != null) {
                                reloadPage.webView.reload();
                            }
                            return handled;
                        }
                        // Pages that are not PageView, such as the news pager, always go
                        // through access$20100.
                        this.activity.goUrlInput();
                    }
                    return handled;
                }
                // The first tap refilters with the current text (null when empty) and shows the
                // list. The next tap hides it; hintListShown tracks which one comes next.
                if (i != 0) {
                    if (!this.activity.hintListShown) {
                        if (this.activity.dataLoader != null) {
                            Editable localEditable = MainActivity.urlEditText.getText();
                            this.activity.dataLoader.notifyDataSetChanged();
                            // An empty field filters with a null constraint.
                            this.activity.dataLoader.getFilter().filter(TextUtils.isEmpty(localEditable) ? null : localEditable.toString());
                            this.activity.updateDropListPadding();
                        }
                        this.activity.hintLayout.setVisibility(View.VISIBLE);
                        this.activity.hintListShown = true;
                        break;
                    }
                    if (this.activity.hintListShown) {
                        this.activity.hintLayout.setVisibility(View.GONE);
                        this.activity.hintListShown = false;
                    }
                }
                // Taps outside the icon zones return false, so the field still handles them
                // normally.
                break;
            }
            default:
                break;
        }
        return false;
    }
}
