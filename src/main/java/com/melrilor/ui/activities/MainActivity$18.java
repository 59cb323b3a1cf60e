/*
 * Preference listener that reacts only to the PREFERENCE_BOOKMARKS_DATABASE key by refreshing
 * bookmarks and history; changes to any other key are ignored.
 */
package com.melrilor.ui.activities;

import android.content.SharedPreferences;

import com.melrilor.util.Logger;

final class MainActivity$18 implements SharedPreferences.OnSharedPreferenceChangeListener {
    final MainActivity activity;

    MainActivity$18(MainActivity owner) {
        this.activity = owner;
    }

    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (key.equals("PREFERENCE_BOOKMARKS_DATABASE")) {
            // A failing refresh is logged instead of propagating out of the preference callback.
            try {
                MainActivity.refreshBookmarksHistory();
            } catch (Exception e) {
                Logger.logThrowableWithTag(MainActivity.logTag, e);
            }
        }

    }
}
