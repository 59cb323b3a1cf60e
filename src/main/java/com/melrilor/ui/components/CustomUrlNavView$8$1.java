/*
 * Runnable that attaches navView.cardAdapter to navView.navGrid when run.
 */
package com.melrilor.ui.components;

final class CustomUrlNavView$8$1 implements Runnable {
	final CustomUrlNavView$8 parent;

	CustomUrlNavView$8$1(CustomUrlNavView$8 task) {
		parent = task;
	}

	public final void run() {
		parent.navView.navGrid.setAdapter(parent.navView.cardAdapter);
	}
}
