/*
 * Parses the channel's navigation config as JSON and sets moreAppsEnabled from it.
 */
package com.melrilor.ui.activities;

import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

import org.json.JSONObject;

final class MainActivity$156 implements Runnable
{
    final MainActivity this$0;
    
    MainActivity$156(final MainActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void run() {
        try {
            final JSONObject json = new JSONObject(AppUtils.getNavConfig(MainActivity.getChannel()));
            // Enabled unless "nomoreapp" is present and equals 1; a missing key, a null or 0 gives
            // true, and 1 gives false. A parse failure is logged and leaves the field unchanged.
            this$0.moreAppsEnabled = json.isNull("nomoreapp") || json.getInt("nomoreapp") != 1;
        }
        catch (Exception ex) {
            Logger.logThrowableWithTag(MainActivity.logTag, ex);
        }
    }
}
