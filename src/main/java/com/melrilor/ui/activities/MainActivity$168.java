/*
 * Saves a thumbnail for each non-empty image URL in the captured LogoInfo (logo, background and
 * showimg) and stores each result in the matching _loc field. It then saves the whole object as
 * JSON in preferences, together with its id.
 */
package com.melrilor.ui.activities;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.items.LogoInfo;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

final class MainActivity$168 implements Runnable
{
    final MainActivity this$0;
    final LogoInfo val$logoInfo;
    
    MainActivity$168(final MainActivity this$0, final LogoInfo val$logoInfo) {
        this.this$0 = this$0;
        this.val$logoInfo = val$logoInfo;
    }
    
    @Override
    public void run() {
        try {
            // An empty URL is skipped, which leaves its _loc field unchanged.
            if (!TextUtils.isEmpty(this.val$logoInfo.logo)) {
                this.val$logoInfo.logo_loc = AppUtils.saveThumbnail(this.this$0, this.val$logoInfo.logo, "logo", MainActivity.sScreenWidth);
            }
            if (!TextUtils.isEmpty(this.val$logoInfo.background)) {
                this.val$logoInfo.background_loc = AppUtils.saveThumbnail(this.this$0, this.val$logoInfo.background, "logo", MainActivity.sScreenWidth);
            }
            if (!TextUtils.isEmpty(this.val$logoInfo.showimg)) {
                this.val$logoInfo.showimg_loc = AppUtils.saveThumbnail(this.this$0, this.val$logoInfo.showimg, "logo", MainActivity.sScreenWidth);
            }
            // The object is serialized only after all three saves, so the stored JSON includes the
            // local paths. commit writes synchronously.
            BrowserSession.getInstance().prefs.edit().putString("PREFERENCES_LOGOINFO", new Gson().toJson(this.val$logoInfo)).putInt("PREFERENCES_COMM_LOGOID", this.val$logoInfo.id).commit();
        }
        catch (OutOfMemoryError outOfMemoryError) {
            Logger.logThrowableWithTag(MainActivity.logTag, outOfMemoryError);
            System.gc();
        }
        catch (Exception ex) {
            Logger.logThrowableWithTag(MainActivity.logTag, ex);
        }
    }
}
