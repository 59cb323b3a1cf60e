/*
 * Gson TypeToken subclass that keeps List<NineNetItem> as a runtime type, so JSON can be read into
 * that list.
 */
package com.melrilor.ui.components;

import com.google.gson.reflect.TypeToken;
import com.melrilor.model.items.NineNetItem;

import java.util.List;

final class CustomUrlNavView$13 extends TypeToken<List<NineNetItem>> {
	final CustomUrlNavView navView;

	CustomUrlNavView$13(CustomUrlNavView view) {
		navView = view;
	}
}
