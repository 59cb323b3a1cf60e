// Stand-in for com.huohou.media.SystemUiHelper of the com.huohou helper library: Meizu's
// SmartBar check and hiding the navigation bar through the view's system UI flags.
package com.huohou.media;

import android.os.Build;
import android.view.View;

public final class SystemUiHelper {

    private SystemUiHelper() {
    }

    /** Whether the device has Meizu's SmartBar, which Meizu's framework reports in Build.hasSmartBar(). */
    public static boolean hasSmartBar() {
        try {
            return (Boolean) Build.class.getMethod("hasSmartBar").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    public static void hideNavigationBar(View decorView) {
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
