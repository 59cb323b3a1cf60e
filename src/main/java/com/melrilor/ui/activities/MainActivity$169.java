/*
 * Compares the activity's current navigation ids with the captured new array. It builds a JSON
 * list of the positions that changed and, if any did and saveNavList succeeds, stores the new ids
 * in preferences, in mobInfo and on the activity.
 */
package com.melrilor.ui.activities;

import com.melrilor.app.BrowserSession;
import com.melrilor.util.AppUtils;
import com.melrilor.util.ConvertUtils;
import com.melrilor.util.Logger;

import org.json.JSONArray;

final class MainActivity$169 implements Runnable
{
    final MainActivity this$0;
    final JSONArray val$navIdArray;
    
    MainActivity$169(final MainActivity this$0, final JSONArray val$navIdArray) {
        this.this$0 = this$0;
        this.val$navIdArray = val$navIdArray;
    }
    
    @Override
    public void run() {
        try {
            final long[] oldIds = this.this$0.getNavIds();
            final long[] newIds = ConvertUtils.toLongArray(this.val$navIdArray);
            final int length = oldIds.length;
            final JSONArray jsonArray = new JSONArray();
            // Position 0 is always the first entry, whether or not it changed.
            jsonArray.put(0);
            int i = 1;
            int changed = 0;
            // The loop starts at 1 and is bounded by the old array's length. For example, old
            // [5,6,7] and new [5,9,7] give [0,1] with changed set to 1.
            while (i < length) {
                int updated = changed;
                if (oldIds[i] != newIds[i]) {
                    int marked;
                    if ((marked = changed) == 0) {
                        marked = 1;
                    }
                    jsonArray.put(i);
                    updated = marked;
                }
                ++i;
                changed = updated;
            }
            // If nothing differs, nothing is saved. If saveNavList returns false, the preferences
            // and fields keep their old ids.
            if (changed != 0 && AppUtils.saveNavList(jsonArray)) {
                final String string = this.val$navIdArray.toString();
                BrowserSession.getInstance().prefs.edit().putString("PREFERENCES_COMM_NAVIDS", string).commit();
                MainActivity.mobInfo.mNavIds = string;
                this.this$0.navIds = newIds;
            }
        }
        catch (Exception ex) {
            Logger.logThrowableWithTag(MainActivity.logTag, ex);
        }
    }
}
