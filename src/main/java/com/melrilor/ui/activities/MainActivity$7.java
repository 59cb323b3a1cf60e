/*
 * Key listener that acts on key code 82 while the activity's popup window is showing: it closes
 * that window, calls showPopupMenu and consumes the event; any other key passes through unhandled.
 */
package com.melrilor.ui.activities;

import android.view.KeyEvent;
import android.view.View;

final class MainActivity$7 implements android.view.View.OnKeyListener
{
    final MainActivity activity;

    MainActivity$7(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyevent)
    {
        if(i == 82 && activity.popupWindow != null && activity.popupWindow.isShowing())
        {
            activity.popupWindow.dismiss();
            activity.showPopupMenu();
            return true;
        } else
        {
            return false;
        }
    }
}
