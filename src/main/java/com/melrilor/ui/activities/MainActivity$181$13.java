/*
 * Converts a suggestion row to the text of its URL_SUGGESTION_URL column; a cursor lacking that
 * column gives index -1, and getString then fails.
 */
package com.melrilor.ui.activities;

import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

final class MainActivity$181$13 implements SimpleCursorAdapter.CursorToStringConverter {
    final MainActivity$181 parent;

    MainActivity$181$13(MainActivity$181 owner) {
        this.parent = owner;
    }

    public final CharSequence convertToString(Cursor cursor) {
        String columnName = "URL_SUGGESTION_URL";
        int columnIndex = cursor.getColumnIndex(columnName);
        return cursor.getString(columnIndex);
    }
}
