/*
 * Item click listener for the search engine popup. The chosen position becomes the current search
 * type's hint index, is saved to preferences under that type's key, and the icons refresh.
 */
package com.melrilor.ui.components;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.melrilor.app.BrowserSession;

final class CustomUrlNavView$6 implements AdapterView.OnItemClickListener {
	final CustomUrlNavView navView;
	final PopupWindow popup;

	CustomUrlNavView$6(CustomUrlNavView view, PopupWindow window) {
		navView = view;
		popup = window;
	}

	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		try {
			navView.searchHintIndex[navView.searchType] = position;
			BrowserSession.getInstance().prefs.edit().putInt(CustomUrlNavView.SEARCH_TYPE_KEYS[navView.searchType], position).commit();
			navView.updateSearchIcons();
		} finally {
			popup.dismiss();
		}

	}
}
