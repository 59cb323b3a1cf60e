/*
 * Runnable that carries an icon, a scale factor and the icon size captured when it was built. It
 * hands them to navView.scaleView when the main handler runs it.
 */
package com.melrilor.ui.components;

import android.widget.ImageView;

final class CustomUrlNavView$2$5 implements Runnable {
	final CustomUrlNavView$2 parent;
	final ImageView icon;
	final float scale;
	final int width;
	final int height;

	CustomUrlNavView$2$5(CustomUrlNavView$2 listener, ImageView iconView, float iconScale, int iconWidth, int iconHeight) {
		parent = listener;
		icon = iconView;
		scale = iconScale;
		width = iconWidth;
		height = iconHeight;
	}

	public final void run() {
		parent.navView.scaleView(icon, scale, width, height);
	}
}
