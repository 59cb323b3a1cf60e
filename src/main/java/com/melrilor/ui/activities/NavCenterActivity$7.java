/*
 * Saves one recommended site as a type-1 navigation entry on a background thread. Then, on the UI
 * thread, it marks the row at position as added and refreshes both the list and MainActivity's URL
 * navigation.
 */
package com.melrilor.ui.activities;

import android.os.Handler;
import android.os.Message;

import com.melrilor.HHApp;
import com.melrilor.model.NineDbHelper;
import com.melrilor.model.items.NineItem;
import com.melrilor.model.items.NineNetItem;
import com.melrilor.util.Logger;

final class NavCenterActivity$7 implements Runnable {
    final NavCenterActivity activity;
    final int position;
    final NineNetItem item;
    private Handler resultHandler;

    NavCenterActivity$7(NavCenterActivity navCenterActivity, int i, NineNetItem nineNetItem) {
        this.activity = navCenterActivity;
        this.position = i;
        this.item = nineNetItem;
        // Constructed from a click on the UI thread, so this Handler is tied to the main looper
        // and handleMessage may touch views.
        resultHandler = new Handler() {
            public final void handleMessage(Message msg) {
                NavCenterActivity.ListAdapter2 adapter = (NavCenterActivity.ListAdapter2) activity.recommendList.getAdapter();
                // The flag switches the row button from Add to Open on the next bind.
                adapter.items.get(position).isadd = true;
                adapter.notifyDataSetChanged();
                MainActivity.instance.refreshUrlNav();
            }
        };
    }

    public final void run() {
        try {
            NineItem info = new NineItem();
            info.id = item.id;
            info.name = item.title;
            info.url = item.url;
            info.icon = item.logo;
            info.isnew = true;
            info.isInst = true;
            info.tp = 1;
            NineDbHelper.getInstance(HHApp.getInstance()).saveItem(info);
            // Sent only after a successful save; on failure the row stays unmarked.
            resultHandler.sendEmptyMessageDelayed(0, 10);
        } catch (Exception e) {
            Logger.logThrowableWithTag(NavCenterActivity.TAG, e);
        }
    }
}
