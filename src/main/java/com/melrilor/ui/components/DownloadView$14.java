/*
 * Keeps the tab cursor and currentPage in step with the pager's page selection and finishes
 * switches that selectPage requested.
 */
package com.melrilor.ui.components;

import android.support.v4.view.ViewPager;

public final class DownloadView$14 implements ViewPager.OnPageChangeListener {

	final DownloadView downloadView;

	public DownloadView$14(DownloadView downloadview) {
		this.downloadView = downloadview;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		// The cursor moves before currentPage changes, because setCursorImg animates from the old
		// currentPage to the new position.
		downloadView.setCursorImg(position);
		downloadView.currentPage = position;
		if (downloadView.pendingSwitch) {
			downloadView.setupPage(downloadView.viewPager, position);
			downloadView.refreshDownloadCounts();
			downloadView.pendingSwitch = false;

		}
	}

}
