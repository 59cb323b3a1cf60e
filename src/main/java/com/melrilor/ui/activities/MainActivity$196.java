/*
 * Applies a tab orientation to the activity and then, 10 ms later on the UI handler, pushes the
 * same orientation onto one tab item and asks the config popup to refresh. An exception thrown
 * while applying or posting is logged under MainActivity.logTag rather than propagated.
 */
package com.melrilor.ui.activities;

import com.melrilor.model.items.CustomTabItem;
import com.melrilor.util.Logger;

final class MainActivity$196 implements Runnable {
    MainActivity$196(final MainActivity this$0, final int val$index, final CustomTabItem val$itemFinal) {
        super();
        this.activity = this$0;
        this.position = val$index;
        this.item = val$itemFinal;
    }

    public final void run() {
        try {
            this.activity.applyTabsOrientation(this.position);
            this.activity.uiHandler.postDelayed(new Runnable() {
                public final void run() {
                    if (item != null) {
                        // Sets bit 2 of needUpdate while keeping any bits already pending.
                        item.needUpdate |= 2;
                        item.setTabOrientation(position);
                        // Position 0 shows progressDrawable; any other position shows bgDrawable.
                        item.setImageDrawable((position == 0)
                                ? activity.progressDrawable
                                : activity.bgDrawable);
                        if (activity.configPopup != null) {
                            activity.configPopup.scheduleRefresh();
                        }
                    }
                }
            }, 10L);
        } catch (Exception ex) {
            Logger.logThrowableWithTag(MainActivity.logTag, ex);
        }
    }

    final MainActivity activity;
    final int position;
    final CustomTabItem item;
}
