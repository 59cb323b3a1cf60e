/*
 * Background setup for the navigation activity, started by handleIntent on a new thread. It finds
 * and keeps views, attaches listeners, queries bookmarks and loads the first site list, then hands
 * UI changes to the activity's handler as messages. Message 3 binds the bookmark adapter, 1 gives
 * it the queried cursor, 0 builds the pager pages and 4 with no payload binds the recommended
 * list; the last two are delayed 10 ms. The bookmark and custom parts run only when openType is 0,
 * because those pages exist only then.
 */
package com.melrilor.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.HHApp;
import com.melrilor.app.BrowserSession;
import com.melrilor.providers.BrowserProvider;
import com.melrilor.ui.components.CustomGridView;
import com.melrilor.util.ImageLoader;
import com.melrilor.util.Logger;

import java.util.ArrayList;

final class NavCenterActivity$2 implements Runnable {
    final NavCenterActivity activity;

    NavCenterActivity$2(NavCenterActivity navCenterActivity) {
        this.activity = navCenterActivity;
    }

    public final void run() {
        try {
            // A fresh list is made on each run, since handleIntent runs again for every new
            // intent; message 0 adds the pages to it.
            activity.pageViews = new ArrayList<View>();
            if (activity.navGrid == null) {
                activity.navGrid = (CustomGridView) activity.recommendPage.findViewById(R.id.item_gridview);
            }
            if (activity.imageLoader == null) {
                activity.imageLoader = ImageLoader.getInstance(HHApp.getInstance());
            }
            //生成书签列表窗口
            if ((activity.openType == 0) && (activity.bookmarkList == null)) {
                // Found once; later runs keep the existing list and its click listener.
                activity.bookmarkList = (ListView) activity.bookmarkPage.findViewById(R.id.item_listview);
                activity.bookmarkList.setOnItemClickListener(new NavCenterActivity$2$1(this));
            }
            if (activity.openType == 0) {
                if (activity.emptyView == null) {
                    activity.emptyView = (TextView) (activity.bookmarkPage.findViewById(R.id.emptyview));
                    activity.bookmarkList.setEmptyView(activity.emptyView);
                }
            }
            activity.findViewById(R.id.item_back).setOnClickListener(new NavCenterActivity$5(activity));
            //检测顶部标签事件
            if (activity.openType == 0) {
                // One listener serves all three tabs and tells them apart by the view tag.
                final NavCenterActivity.TabTouchListener tabHandler = activity.new TabTouchListener();
                activity.recommendTab = (TextView) activity.findViewById(R.id.nav_recommend);
                activity.bookmarkTab = (TextView) activity.findViewById(R.id.nav_bookmark);
                activity.customTab = (TextView) activity.findViewById(R.id.nav_custom);
                activity.recommendTab.setOnTouchListener(tabHandler);
                activity.bookmarkTab.setOnTouchListener(tabHandler);
                activity.customTab.setOnTouchListener(tabHandler);
                // Message 3 may bind the adapter before the cursor below is ready; message 1 swaps
                // the cursor in afterwards.
                activity.handler.sendEmptyMessage(3);
                try {
                    activity.bookmarkCursor = BrowserProvider.getBookmarkCursor(activity.getContentResolver(),
                            BrowserSession.getInstance().prefs.getInt("BookmarksSortMode", 0));
                } catch (Exception e) {
                    // On failure the cursor stays null, and message 1 then shows the
                    // empty-bookmark text.
                    activity.bookmarkCursor = null;
                }
                if (activity.bookmarkCursor != null) {
                    MainActivity.instance.startManagingCursor(activity.bookmarkCursor);
                }
                // Sent after the query so that message 1 sees its result.
                activity.handler.sendEmptyMessage(1);
                if (activity.customPage != null) {
                    activity.titleInput = (EditText) activity.customPage.findViewById(R.id.nc_title);
                    activity.urlInput = (EditText) activity.customPage.findViewById(R.id.nc_url);
                    activity.customPage.findViewById(R.id.nc_add).setOnTouchListener(new NavCenterActivity$4(activity));
                }
            }
            //检测viewPager事件
            activity.viewPager.clearOnPageChangeListeners();
            // Old listeners are cleared first so that repeated runs do not stack page-change
            // handlers.
            activity.viewPager.addOnPageChangeListener(new NavCenterActivity$3(activity));
            activity.handler.sendEmptyMessageDelayed(0, 10);
            // Set up only once; later runs keep the bound list and its adapter.
            if (activity.recommendList == null) {
                activity.recommendList = (ListView) activity.recommendPage.findViewById(R.id.item_listview);
                //如果数据较多, 考虑分页加载
                activity.recommendList.setOnScrollListener(new NavCenterActivity$2$2(this));
                //设定数据源
                activity.loading = false;
                // Loads type 0 synchronously on this thread; the adapter is bound later by message
                // 4.
                activity.listAdapter = activity.new ListAdapter2(activity.getNetItems(0));
                activity.handler.sendEmptyMessageDelayed(4, 10);
            }
        } catch (Exception e) {
            Logger.logThrowableWithTag(NavCenterActivity.TAG, e);
        }
    }
}
