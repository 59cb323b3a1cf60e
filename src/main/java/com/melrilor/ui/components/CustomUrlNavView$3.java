/*
 * Holds a reference to the nav view and defines no methods.
 */
package com.melrilor.ui.components;

final class CustomUrlNavView$3 {
	final CustomUrlNavView navView;

	CustomUrlNavView$3(CustomUrlNavView view) {
		navView = view;
	}
}
