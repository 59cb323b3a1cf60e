/*
 * Builds the shortcut grid's adapter on the calling thread and installs it through the UI handler.
 * Six fixed shortcuts, each a label paired by index with an icon, are combined with the installed
 * plugins once stale ones are purged from the database and disk. The adapter is then set on
 * gridView and the grid height is recalculated. An exception along the way is logged and leaves
 * the grid as it was.
 */
package com.melrilor.ui.activities;

import com.android.smbrowser52.R;
import com.melrilor.model.PluginDatabase;
import com.melrilor.model.adapter.PopwinShortcutAdapter;
import com.melrilor.model.items.PluginItem;
import com.melrilor.util.FileUtils;
import com.melrilor.util.Logger;

import java.util.List;

final class MainActivity$204 implements Runnable {
    MainActivity$204(final MainActivity this$0) {
        super();
        this.activity = this$0;
    }

    public final void run() {
        try {
            // The labels and the icons array below both hold six entries in the same order, so a
            // new shortcut needs an entry at the same index in each.
            String[] shortcuts = new String[]{activity.getString(R.string.url_btn_barcode),
                    activity.getString(R.string.url_ps_screenshortcut),
                    activity.getString(R.string.Commons_Share),
                    activity.getString(R.string.url_ps_shortcut_rocket),
                    activity.getString(R.string.url_btn_translate),
                    activity.getString(R.string.url_ps_clear_his)};

            int[] icons = new int[]{R.drawable.ps_barcode,
                    R.drawable.ps_crop, R.drawable.ps_share,
                    R.drawable.ps_rocket, R.drawable.ps_31,
                    R.drawable.ps_clearhis};
            List<PluginItem> installedPlugins = PluginDatabase.getInstance(activity).getInstalledPlugins();
            // Drop type-2 plugins whose referer is no longer known, together with their icons
            for (int i = installedPlugins.size() - 1; i >= 0; i--) {
                PluginItem item = installedPlugins.get(i);
                if (item.tp == 2 && !activity.headers.containsValue(item.referer)) {
                    PluginDatabase.getInstance(activity).deletePlugin(item.id);
                    FileUtils.deleteFile(item.icon_loc);
                    FileUtils.deleteFile(item.icon_sm_loc);
                    installedPlugins.remove(i);
                }
            }
            final PopwinShortcutAdapter adapter = new PopwinShortcutAdapter(activity, shortcuts, icons, installedPlugins);
            // gridView is touched only inside this post, so the view work runs on the UI handler's
            // thread.
            activity.uiHandler.post(new Runnable() {
                public final void run() {
                    activity.gridView.setAdapter(adapter);
                    activity.updateShortcutGridHeight();
                }
            });
        } catch (Exception ex) {
            Logger.logThrowableWithTag(MainActivity.logTag, ex);
        }
    }

    final MainActivity activity;
}
