package com.melrilor.util;

import com.melrilor.HHApp;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** Width of the screen in pixels, in the current orientation. */
    public static int getScreenWidth() {
        return HHApp.getInstance().getResources().getDisplayMetrics().widthPixels;
    }
}
