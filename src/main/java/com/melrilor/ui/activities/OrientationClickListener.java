/*
 * Handles a choice in the screen orientation dialog. It applies the orientation, saves the index
 * under the ORIENTATION preference, and updates the page settings menu item at itemPosition with
 * the matching icon and title. The index which must be 0, 1 or 2, because it selects from the
 * three-entry iconIds and titleIds arrays, which follow the same order as the switch.
 */
package com.melrilor.ui.activities;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;

final class OrientationClickListener implements DialogInterface.OnClickListener
{
    final int itemPosition;
    final MainActivity activity;
    private int[] iconIds;
    private int[] titleIds;
    
    OrientationClickListener(MainActivity activity, int itemPosition){
        this.activity = activity;
        this.itemPosition = itemPosition;
        // Indexed by the dialog choice: 0 follows the user setting, 1 is portrait, 2 is landscape;
        // the icons below use the same order.
        titleIds = new int[]{R.string.screenOrientationWithSysTitle, R.string.screenOrientationPortraitTitle, R.string.screenOrientationLandscapeTitle};
        iconIds = new int[]{R.drawable.screenrotation, R.drawable.screenportrait, R.drawable.screenlandscape};
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        switch (which)
        {
            case 0 :
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                break;
            case 1 :
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 2 :
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
        // commit() writes synchronously, so the index is stored before the menu item changes.
        BrowserSession.getInstance().prefs.edit().putInt("ORIENTATION", which).commit();
        activity.popupMenu.setItemValue(MainActivity.MENU_PAGE_SETTINGS, itemPosition, iconIds[which]);
        activity.popupMenu.setItemText(MainActivity.MENU_PAGE_SETTINGS, itemPosition, activity.getString(titleIds[which]));
    }
}
