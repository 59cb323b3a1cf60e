/*
 * Handles a tap in the favorites popup menu, using the URL and title of the current web view.
 * Position 0 opens the bookmark editor for a new bookmark. Position 1 adds the page to the
 * navigation grid unless its URL is already there. Position 2 creates a shortcut, and position 3
 * sets the selected mode to 0. When there is no current web view, no action runs. The finally
 * block always closes the popup and reports the menu item as handled, even if an action throws.
 */
package com.melrilor.ui.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.melrilor.HHApp;
import com.melrilor.model.NineDbHelper;
import com.melrilor.model.items.NineItem;
import com.melrilor.ui.components.CustomWebView;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

final class MainActivity$15 implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    MainActivity$15(MainActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        try {
            CustomWebView webView = MainActivity.getCurrentWebView2();
            if (webView != null) {
                String url = webView.getUrl();
                String title = webView.getTitle();
                switch (position) {
                    case 0:
                        Intent intent = new Intent(this.activity, EditBookmarkActivity.class);
                        // A bookmark id of -1 is passed to EditBookmarkActivity with the page's
                        // title and URL, and a null title or URL is sent as an empty string.
                        intent.putExtra("EXTRA_ID_BOOKMARK_ID", -1L);
                        intent.putExtra("EXTRA_ID_BOOKMARK_TITLE", title == null ? "" : title);
                        intent.putExtra("EXTRA_ID_BOOKMARK_URL", url == null ? "" : url);
                        this.activity.startActivity(intent);
                        break;
                    case 1:
                        // Both URL and title must be non-empty; otherwise position 1 does nothing
                        // and shows no toast.
                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
                            // The duplicate check passes null and -1 along with the URL, and a URL
                            // already present only shows the exists toast.
                            if (!NineDbHelper.getInstance(HHApp.getInstance()).hasItemByUrl(null, url, -1)) {
                                // The new pid is one more than the current maximum, narrowed to
                                // int; for example, a maximum of 7 gives pid 8.
                                int newPid = (int) NineDbHelper.getInstance(HHApp.getInstance()).getMaxPid() + 1;
                                Logger.logWithTag(MainActivity.logTag, "addView.setOnTouchListener:" + newPid);
                                NineItem item = new NineItem(newPid, title, url, R.drawable.ud_nine_noimg);
                                // Items added here get type 2 with isInst and isnew set.
                                item.tp = 2;
                                item.isInst = true;
                                item.isnew = true;
                                NineDbHelper.getInstance(HHApp.getInstance()).saveItem(item);
                                // refreshUrlNav is called after saveItem so that the navigation
                                // grid shows the new entry.
                                MainActivity.refreshUrlNav();
                                // A duration of 0 is Toast.LENGTH_SHORT.
                                Toast.makeText(this.activity, R.string.nc_navurl_added_success, 0).show();
                                break;
                            } else {
                                Toast.makeText(this.activity, R.string.nc_navurl_exists, 0).show();
                                break;
                            }
                        }
                        break;
                    case 2:
                        AppUtils.createShortcutIfAbsent(this.activity, title, url);
                        break;
                    case 3:
                        this.activity.setSelectedMode(0);
                        break;
                }
            }
        } finally {
            // These run for every tap, including an exception or a missing web view, so the popup
            // never stays open after a tap.
            this.activity.favPopup.dismiss();
            MainActivity.onMenuItemHandled(this.activity);
        }
    }
}
