/*
 * Switches the main screen to the tabs view, either at once on old Android or with a 500 ms alpha
 * animation. The constructor records which views were showing: the URL nav view at full alpha, the
 * voice container and the news pager. $34$2 fades out only those while the tabs fade in, and
 * restoreViews later hides the same ones and resets their alpha. hideOverlay and restoreViews are
 * called by $34$1 at animation start and at end or cancel, or back to back when there is no
 * animation.
 */
package com.melrilor.ui.activities;

final class MainActivity$34 implements java.lang.Runnable {
    final boolean voiceWasVisible;
    final boolean newsWasVisible;
    final boolean alphaWasFull;

    MainActivity$34(final com.melrilor.ui.activities.MainActivity activity) {
        super();
        this.activity = activity;
        // A null urlNavView is counted as alpha 1, so alphaWasFull becomes true.
        float alpha = com.melrilor.ui.activities.MainActivity.urlNavView != null ? android.support.v4.view.ViewCompat.getAlpha(com.melrilor.ui.activities.MainActivity.urlNavView) : 1f;
        this.alphaWasFull = alpha >= 1f;
        this.voiceWasVisible = com.melrilor.util.ViewUtils.isVisible(com.melrilor.ui.activities.MainActivity.voiceContainer);
        this.newsWasVisible = com.melrilor.util.ViewUtils.isVisible(com.melrilor.ui.activities.MainActivity.newsPager);
    }

    public final void run() {
        // Old Android skips the property animator and runs the start step and the end step
        // directly, so the tabs appear with no fade.
        if(com.melrilor.ui.activities.MainActivity.isOldAndroid) {
            com.melrilor.ui.activities.MainActivity$34.hideOverlay();
            this.restoreViews();
        } else {
            // Fade the tabs view in while the other views fade out.
            com.huohou.animation.PropertyAnimator animator = com.huohou.animation.PropertyAnimator.ofFloat(com.melrilor.ui.activities.MainActivity.tabsView, "alpha", new float[]{0f, 0.1f, 0.2f, 0.4f, 0.6f, 0.8f, 1f});
            animator.addListener(new com.melrilor.ui.activities.MainActivity$34$1(this));
            animator.addUpdateListener(new com.melrilor.ui.activities.MainActivity$34$2(this));
            // The accelerating interpolation over 500 ms keeps the early part of the fade slow and
            // puts most of the alpha change near the end.
            animator.setInterpolator(new android.view.animation.AccelerateInterpolator());
            animator.setDuration(500L);
            animator.start();
        }
    }

    /**
     * Static so that $34$1 can call it without this instance. It shows the tabs view and, unless
     * the news pager is open, sets the news translate to toolbarHeight.
     */
    static void hideOverlay() {
        com.melrilor.util.ViewUtils.show((android.view.View)com.melrilor.ui.activities.MainActivity.tabsView);
        if(!com.melrilor.ui.activities.MainActivity.isNewsPagerOpen()) {
            com.melrilor.ui.activities.MainActivity.setNewsTranslate(com.melrilor.ui.activities.MainActivity.toolbarHeight);
        }
    }

    /**
     * Final step: tabs at full alpha, the views faded by $34$2 hidden, then loading, icon scale,
     * nav page, pull offset and alpha level reset, and news pager sliding turned back on.
     */
    final void restoreViews() {
        com.melrilor.util.ViewUtils.setAlphaIfChanged(com.melrilor.ui.activities.MainActivity.tabsView, 1f);
        // Each view is hidden before its alpha goes back to 1, so it does not flash opaque, and it
        // will be fully opaque the next time it is shown.
        if(this.voiceWasVisible) {
            com.melrilor.util.ViewUtils.hide(com.melrilor.ui.activities.MainActivity.voiceContainer);
            com.melrilor.util.ViewUtils.setAlphaIfChanged(com.melrilor.ui.activities.MainActivity.voiceContainer, 1f);
        }

        if(this.newsWasVisible) {
            com.melrilor.util.ViewUtils.hide(com.melrilor.ui.activities.MainActivity.newsPager);
            com.melrilor.util.ViewUtils.setAlphaIfChanged(com.melrilor.ui.activities.MainActivity.newsPager, 1f);
        }

        com.melrilor.ui.activities.MainActivity.setLoadingVisible(false);
        com.melrilor.ui.activities.MainActivity.setIconScale(0.0f);
        com.melrilor.ui.activities.MainActivity.showNavPage();
        com.melrilor.ui.activities.MainActivity.applyPullOffset((float)com.melrilor.util.BrowserConstants.iconSize);
        com.melrilor.ui.activities.MainActivity.setAlphaLevel(0.0f);
        // newsPager may be null here, so the slide flag is set only when it exists.
        if(com.melrilor.ui.activities.MainActivity.newsPager != null) {
            com.melrilor.ui.activities.MainActivity.newsPager.slideEnabled = true;
        }

    }

    final com.melrilor.ui.activities.MainActivity activity;
}
