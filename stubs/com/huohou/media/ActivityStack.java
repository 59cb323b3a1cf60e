// Stand-in for com.huohou.media.ActivityStack of the com.huohou helper library: keeps the open
// activities in DensityUtils.activities.
package com.huohou.media;

import android.app.Activity;

import java.util.Iterator;

public final class ActivityStack {

    private ActivityStack() {
    }

    /** Drops the activities that have finished or been destroyed since they were added. */
    public static void init() {
        for (Iterator<Activity> it = DensityUtils.activities.iterator(); it.hasNext(); ) {
            Activity activity = it.next();
            if (activity.isFinishing() || activity.isDestroyed()) {
                it.remove();
            }
        }
    }

    public static void add(Activity activity) {
        if (!DensityUtils.activities.contains(activity)) {
            DensityUtils.activities.add(activity);
        }
    }
}
