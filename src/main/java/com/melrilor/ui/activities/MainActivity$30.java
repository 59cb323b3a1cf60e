/*
 * Holds the activity and a CustomWebView; $30$1 reaches the activity's find buttons through the
 * activity field.
 */
package com.melrilor.ui.activities;

final class MainActivity$30 {

    MainActivity$30(final com.melrilor.ui.activities.MainActivity activity, final com.melrilor.ui.components.CustomWebView view) {
        super();
        this.activity = activity;
        this.view = view;
    }

    final com.melrilor.ui.activities.MainActivity activity;
    final com.melrilor.ui.components.CustomWebView view;
}
