/*
 * Refreshes an AppCenterFragment's adapter when run. If the refresh throws, for instance because
 * the adapter is not yet created, the error is logged instead of raised.
 */
package com.melrilor.ui.view;

import com.melrilor.util.Logger;

/**
 * Convenience runnable for calling notifyDataSetChanged() on the adapter
 */
public final class RefreshAdapterRunnable implements Runnable {

    final AppCenterFragment fragment;
    public RefreshAdapterRunnable(AppCenterFragment fs) {
        fragment = fs;
    }
	@Override
	public void run() {
		try {
			fragment.adapter.notifyDataSetChanged();
		} catch(Exception e) {
			Logger.logThrowableWithTag(AppCenterFragment.TAG, e);
		}
	}
}
