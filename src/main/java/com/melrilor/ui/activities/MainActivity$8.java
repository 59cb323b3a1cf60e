/*
 * Long-press handler for the popup's shortcut grid that switches the grid adapter into delete
 * mode.
 */
package com.melrilor.ui.activities;

import android.view.View;
import android.widget.AdapterView;

import com.melrilor.model.adapter.PopwinShortcutAdapter;
import com.melrilor.util.Logger;

final class MainActivity$8 implements android.widget.AdapterView.OnItemLongClickListener
{
    final MainActivity activity;

    MainActivity$8(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        Logger.logWithTag(MainActivity.logTag, "popShortcutGridView onItemLongClick");
        PopwinShortcutAdapter popwinshortcutadapter = (PopwinShortcutAdapter)activity.gridView.getAdapter();
        if(popwinshortcutadapter != null)
            popwinshortcutadapter.setDeleteMode(true);
        // Returning true consumes the long press so no click follows it; the next click, handled
        // in MainActivity$9, only leaves delete mode.
        return true;
    }
}
