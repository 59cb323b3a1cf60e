/*
 * Click handler for rows of the bookmark list. It copies the tapped bookmark into the navigation
 * table as a type-2 entry unless one with the same title and URL already exists. It then asks
 * MainActivity to redraw its URL navigation and closes the activity.
 */
package com.melrilor.ui.activities;

import android.view.View;
import android.widget.AdapterView;

import com.android.smbrowser52.R;
import com.melrilor.HHApp;
import com.melrilor.model.NineDbHelper;
import com.melrilor.model.items.BookmarkItem;
import com.melrilor.model.items.NineItem;
import com.melrilor.providers.BrowserProvider;
import com.melrilor.util.Logger;

final class NavCenterActivity$2$1 implements AdapterView.OnItemClickListener {
    final NavCenterActivity$2 owner;

    NavCenterActivity$2$1(NavCenterActivity$2 navCenterActivity$2) {
        this.owner = navCenterActivity$2;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            // The row id l from the cursor-backed list is the id used to look up the bookmark.
            BookmarkItem bi = BrowserProvider.getBookmarkItem(owner.activity.getContentResolver(), l);
            if (!NineDbHelper.getInstance(HHApp.getInstance()).hasItemByUrl(bi.getTitle(), bi.getUrl(), 2)) {
                // A new entry takes the next pid after the current maximum: a maximum of 7 gives
                // 8.
                int pid = (int) NineDbHelper.getInstance(HHApp.getInstance()).getMaxPid() + 1;
                NineItem info = new NineItem(pid, bi.getTitle(), bi.getUrl(), R.drawable.ud_nine_noimg);
                info.tp = 2;
                info.isInst = true;
                info.isnew = true;
                NineDbHelper.getInstance(HHApp.getInstance()).saveItem(info);
            }
            // The refresh and close also happen when the bookmark was already present.
            MainActivity.instance.refreshUrlNav();
            owner.activity.finish();
        } catch (Exception e) {
            // Any exception is logged and the activity stays open.
            Logger.logThrowableWithTag(NavCenterActivity.TAG, e);
        }
    }
}
