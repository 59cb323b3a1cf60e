/*
 * When run, scrolls a TabView's page list to one adapter position, and prints the stack trace of
 * any exception instead of letting it escape.
 */
package com.melrilor.ui.components;

public final class ScrollToRunnable implements Runnable {
	final TabView tabView;
	final int position;

	public ScrollToRunnable(final TabView tabView, final int position) {
		this.tabView = tabView;
		this.position = position;
	}

	@Override
	public final void run() {
		try {
            tabView.urlList.scrollToPosition(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
