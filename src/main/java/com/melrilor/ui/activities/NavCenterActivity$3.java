/*
 * Page-change listener for the pager: it moves the tab indicator to the selected page and then
 * records that page as the current tab.
 */
package com.melrilor.ui.activities;

import android.support.v4.view.ViewPager;

final class NavCenterActivity$3 implements ViewPager.OnPageChangeListener {
    final NavCenterActivity activity;

    NavCenterActivity$3(NavCenterActivity navCenterActivity) {
        this.activity = navCenterActivity;
    }

    public final void onPageSelected(int position) {
        // animateIndicatorTo starts from currentTab, so it must run before the update.
        activity.animateIndicatorTo(position);
        activity.currentTab = position;
    }

    public final void onPageScrolled(int i, float v, int i1) {
    }

    public final void onPageScrollStateChanged(int i) {
    }
}
