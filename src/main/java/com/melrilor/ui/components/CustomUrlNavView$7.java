/*
 * Click listener for one arc menu item. It shows that item's title in weatherText with the title
 * animation, then records the index as voiceSelectId and marks it selected in the menu.
 */
package com.melrilor.ui.components;

import android.view.View;

final class CustomUrlNavView$7 implements View.OnClickListener {
	final CustomUrlNavView navView;
	final int[] titleIds;
	final int index;
	final CustomVosArcMenu menu;

	CustomUrlNavView$7(CustomUrlNavView view, int[] titles, int position, CustomVosArcMenu arcMenu) {
		navView = view;
		titleIds = titles;
		index = position;
		menu = arcMenu;
	}

	public final void onClick(View view) {
		if (navView.weatherText != null) {
			navView.weatherText.setText(titleIds[index]);
			navView.weatherText.clearAnimation();
			navView.weatherText.startAnimation(navView.getVosTitleAnim());
		}

		navView.voiceSelectId = index;
		menu.setSelect(index);
	}
}
