/*
 * Animation listener that sets the final layout of the browser's panels on end or cancel, for a
 * show or hide transition chosen by the show flag. applyPanelLayout reads the tabs view's
 * visibility once and combines it with the news pager state to pick each margin, translation,
 * scale and padding, which it passes to static MainActivity setters. It also hides the soft
 * keyboard and the bottom input bar, sets grid size to 0, 0 and finishes by setting menu
 * visibility to show. Start and repeat do nothing.
 */
package com.melrilor.ui.activities;

final class MainActivity$47 implements com.huohou.animation.Animation2.AnimationListener {

    MainActivity$47(final com.melrilor.ui.activities.MainActivity activity, final boolean show) {
        super();
        this.activity = activity;
        this.show = show;
    }

    public final void onAnimationStart(com.huohou.animation.Animation2 animation) {
    }

    public final void onAnimationRepeat(com.huohou.animation.Animation2 animation) {
    }

    public final void onAnimationEnd(com.huohou.animation.Animation2 animation) {
        this.applyPanelLayout();
    }

    public final void onAnimationCancel(com.huohou.animation.Animation2 animation) {
        this.applyPanelLayout();
    }

    // Puts every panel into its final position and alpha once the animation is over.
    private void applyPanelLayout() {
        // Read before any setter runs, so changes made later in this method do not affect the
        // choices below.
        boolean groupVisible = com.melrilor.util.ViewUtils.isVisible((android.view.View)com.melrilor.ui.activities.MainActivity.tabsView);
        if(this.show) {
            // Showing first hides the voice panel and shows the toolbar, then the geometry is set.
            com.melrilor.ui.activities.MainActivity.setVoiceVisible(false);
            com.melrilor.util.ViewUtils.show(com.melrilor.ui.activities.MainActivity.toolbarLayout);
        }

        int panelWidth = com.melrilor.util.BrowserConstants.panelWidth;
        int newsOffset = com.melrilor.util.BrowserConstants.iconSize + panelWidth;
        com.melrilor.util.AppUtils.hideSoftInput(this.activity, com.melrilor.ui.activities.MainActivity.urlEditText);
        com.melrilor.util.ViewUtils.hide(this.activity.bottomInputBar);
        com.melrilor.ui.activities.MainActivity.setGridSize(0, 0);
        float leftMargin = 0.0f;
        // The left margin is 1 only when showing with the news pager visible but not shown.
        if(this.show && com.melrilor.ui.activities.MainActivity.isNewsPagerVisible() && !com.melrilor.ui.activities.MainActivity.isNewsPagerShown()) {
            leftMargin = 1f;
        }

        com.melrilor.ui.activities.MainActivity.setLeftMargin(leftMargin);
        // Showing with the pager shown gives -iconSizeSmall, showing otherwise gives 0, and hiding
        // always gives -iconSizeSmall.
        float topBarTranslate = this.show ? (com.melrilor.ui.activities.MainActivity.isNewsPagerShown() ? -com.melrilor.util.BrowserConstants.iconSizeSmall : 0) : (float)-com.melrilor.util.BrowserConstants.iconSizeSmall;
        com.melrilor.ui.activities.MainActivity.setTopBarTranslate(topBarTranslate);
        float bottomMargin = 0.0f;
        // The bottom margin is 1 when showing with either the tabs visible or the news pager
        // shown; hiding always gives 0.
        if(this.show && groupVisible) {
            bottomMargin = 1f;
        } else if(this.show && com.melrilor.ui.activities.MainActivity.isNewsPagerShown()) {
            bottomMargin = 1f;
        }

        com.melrilor.ui.activities.MainActivity.setBottomMargin(bottomMargin);
        // The result is 0 when showing with the tabs visible or the pager shown, and -iconSize
        // otherwise; hiding always gives -iconSize. For example, show true, tabs hidden and pager
        // not shown gives -iconSize.
        float pagerTranslate = this.show ? (groupVisible ? 0.0f : (com.melrilor.ui.activities.MainActivity.isNewsPagerShown() ? 0.0f : (float)-com.melrilor.util.BrowserConstants.iconSize)) : (float)-com.melrilor.util.BrowserConstants.iconSize;
        com.melrilor.ui.activities.MainActivity.setPagerTranslate(pagerTranslate);
        float iconScale = 0.0f;
        // The icon scale is 1 only when the tabs are hidden and the pager is shown, whatever the
        // show flag is.
        if(!groupVisible && com.melrilor.ui.activities.MainActivity.isNewsPagerShown()) {
            iconScale = 1f;
        }

        com.melrilor.ui.activities.MainActivity.setIconScale(iconScale);
        // The top padding is iconSize only when showing with the tabs hidden.
        com.melrilor.ui.activities.MainActivity.setPaddingTop(this.show && !groupVisible ? com.melrilor.util.BrowserConstants.iconSize : 0.0f);
        com.melrilor.ui.activities.MainActivity.setOverlayVisible(this.show, false);
        com.melrilor.ui.activities.MainActivity.setRightMargin(com.melrilor.ui.activities.MainActivity.isNewsPagerVisible() ? (this.show ? 1f : 0.0f) : 0.0f);
        com.melrilor.ui.activities.MainActivity.setNewsAlpha(0.0f);
        // Uses newsOffset (iconSize + panelWidth) when the pager is shown and iconSizeSmall
        // otherwise; iconSize 48 and panelWidth 200 would give 248.
        com.melrilor.ui.activities.MainActivity.setNewsTranslate(com.melrilor.ui.activities.MainActivity.isNewsPagerShown() ? ((float)newsOffset) : ((float)com.melrilor.util.BrowserConstants.iconSizeSmall));
        com.melrilor.ui.activities.MainActivity.setAlphaLevel(0.0f);
        com.melrilor.ui.activities.MainActivity.setTabsTranslate(com.melrilor.util.BrowserConstants.iconSize);
        com.melrilor.ui.activities.MainActivity.setColumnCount(com.melrilor.ui.activities.MainActivity.getToolbarHeight() + com.melrilor.util.BrowserConstants.iconSize);
        // The same choice as the news translate, with STATUS_BAR_OFFSET added on top.
        com.melrilor.ui.activities.MainActivity.setNewsOffset((com.melrilor.ui.activities.MainActivity.STATUS_BAR_OFFSET + (com.melrilor.ui.activities.MainActivity.isNewsPagerShown() ? newsOffset : com.melrilor.util.BrowserConstants.iconSizeSmall)));
        int scrollPosition = 0;
        com.melrilor.ui.activities.MainActivity.setTextScale(this.show ? 0.0f : com.melrilor.ui.activities.MainActivity.STATUS_BAR_OFFSET);
        com.melrilor.ui.activities.MainActivity.setRightMargin(!this.show ? 0.0f : 1f);
        com.melrilor.ui.activities.MainActivity.setVoiceAlpha(0.0f);
        com.melrilor.ui.activities.MainActivity.setElevation(0.0f);
        // The scroll position stays 0 only when showing with the news pager not visible; every
        // other case passes -1, with 60 as the second argument.
        if(!this.show || com.melrilor.ui.activities.MainActivity.isNewsPagerVisible()) {
            scrollPosition = -1;
        }

        com.melrilor.ui.activities.MainActivity.setScrollPosition(scrollPosition, 60);
        // Visibility is checked again here, after the setters above, and a layout pass is
        // requested only if the tabs view is visible.
        if(com.melrilor.util.ViewUtils.isVisible((android.view.View)com.melrilor.ui.activities.MainActivity.tabsView)) {
            com.melrilor.ui.activities.MainActivity.tabsView.requestLayout();
        }

        com.melrilor.ui.activities.MainActivity.setMenuVisible(this.show);
    }

    final com.melrilor.ui.activities.MainActivity activity;
    final boolean show;
}
