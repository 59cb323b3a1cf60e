/*
 * Click handler for the popup's shortcut grid. A click while the adapter is in delete mode only
 * leaves delete mode and keeps the popup open. Otherwise positions 0 to 5 run fixed activity
 * actions, and positions above 5 open plugin entries according to their tp type. Every path past
 * the delete-mode check ends by dismissing the popup and resetting its state, even after an
 * exception.
 */
package com.melrilor.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.melrilor.model.adapter.PopwinShortcutAdapter;
import com.melrilor.model.PluginDatabase;
import com.melrilor.model.items.PluginItem;
import com.melrilor.util.AppUtils;
import com.melrilor.util.FileUtils;
import com.melrilor.util.Logger;

final class MainActivity$9 implements android.widget.AdapterView.OnItemClickListener
{
    final MainActivity activity;

    MainActivity$9(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        Logger.logWithTag(MainActivity.logTag, "popShortcutGridView onItemClick");
        PopwinShortcutAdapter popwinshortcutadapter = (PopwinShortcutAdapter)activity.gridView.getAdapter();
        if(popwinshortcutadapter != null && popwinshortcutadapter.deleteMode)
        {
            popwinshortcutadapter.setDeleteMode(false);
            // Returning before the try skips the finally block, so the popup stays open here.
            return;
        }
        try
        {
            switch(i)
            {
            case 0:
                activity.openCamera(null);
                break;

            case 1:
                activity.setNewsMode(true);
                break;

            case 2:
                activity.shareContent();
                break;

            case 3:
                activity.playAnimation(false);
                break;

            case 4:
                // Without a login, the default page opens instead of the translation page and no
                // experience update is made.
                if(MainActivity.isLoggedIn())
                {
                    activity.loadUrlWithReferer("http://translate.baiducontent.com/transpage?tn=BAIDU_TN_ID&source=url&from=auto&to=auto&query=[*]", "http://fanyi.baidu.com/transpage?query=");
                    AppUtils.updateExp(activity, activity.uiHandler, 15, -1);
                } else
                {
                    MainActivity.openDefaultPage(activity);
                }
                break;

            case 5:
                activity.clearHistory();
                break;

            default:
                break;
            }
            // Positions above 5 are treated as plugins, and getPluginItem receives the raw grid
            // position.
            if(i > 5 && popwinshortcutadapter.getPluginCount() > 0)
            {
                PluginItem item = popwinshortcutadapter.getPluginItem(i);
                switch(item.tp)
                {
                case 0:
                    MainActivity.openPluginUrl(activity, null, item.url);
                    break;

                case 1:
                    activity.loadUrlWithReferer(item.url, item.referer);
                    break;

                // For type 2, referer holds a package name whose launch intent is started with
                // request code 16.
                case 2:
                    if(AppUtils.isPackageInstalled(activity, item.referer))
                    {
                        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(item.referer);
                        activity.startActivityForResult(launchIntent, 16);
                    } else
                    {
                        PluginDatabase.getInstance(activity).deletePlugin(item.id);
                        FileUtils.deleteFile(item.icon_loc);
                        FileUtils.deleteFile(item.icon_sm_loc);
                        Toast.makeText(activity, R.string.url_ps_notexists_tip, 0).show();
                    }
                    break;

                default:
                    break;
                }
                // This runs after any tp, so opening a plugin once clears its new mark.
                if(item.isnew)
                    PluginDatabase.getInstance(activity).markAsOld(item.id);
            }
        }
        catch(Exception exception)
        {
            Logger.logThrowableWithTag(MainActivity.logTag, exception);
        }
        finally
        {
            // Placed in finally so the popup closes even when an action throws.
            activity.popupWindow.dismiss();
            MainActivity.resetPopupState(activity);
        }
    }
}
