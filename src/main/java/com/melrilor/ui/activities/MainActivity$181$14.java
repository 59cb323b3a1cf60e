/*
 * Supplies suggestion cursors for adapter filtering. It queries BrowserProvider with the typed
 * text, passing null when that text is null or empty. Any exception is logged and null is returned
 * instead of a cursor.
 */
package com.melrilor.ui.activities;

import android.database.Cursor;
import android.text.TextUtils;
import android.widget.FilterQueryProvider;

import com.melrilor.providers.BrowserProvider;
import com.melrilor.util.Logger;

final class MainActivity$181$14 implements FilterQueryProvider {
    final MainActivity$181 parent;

    MainActivity$181$14(MainActivity$181 owner) {
        this.parent = owner;
    }

    public final Cursor runQuery(CharSequence constraint) {
        Cursor cursor = null;

        try {
            cursor = BrowserProvider.getUrlSuggestions(this.parent.activity.getApplicationContext(),
                    TextUtils.isEmpty(constraint) ? null : constraint.toString());
        } catch (Exception e) {
            Logger.logThrowableWithTag(MainActivity.logTag, e);
        }

        return cursor;
    }
}
