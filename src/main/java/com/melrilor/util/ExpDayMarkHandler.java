/*
 * Event handler bound to one expId. When dailyOnly is set and the third event argument is
 * accepted, it writes 1 to the session preference key built from expId. Every event is then passed
 * on to AppUtils for the animation message, and any failure on the way is only logged.
 */
package com.melrilor.util;

import com.melrilor.app.BrowserSession;
import com.melrilor.event.EventHandler;

final class ExpDayMarkHandler implements EventHandler {
    final boolean dailyOnly;
    final int expId;

    ExpDayMarkHandler(boolean dailyOnly, int expId) {
        this.dailyOnly = dailyOnly;
        this.expId = expId;
    }

    @Override
    public final void handle(Object... args) {
        try {
            int expValue = (Integer) args[2];
            if (dailyOnly) {
                // The preference is written for a value of 0 or more, or for exactly -6. args[2]
                // must be an Integer, otherwise the cast throws and the catch below logs it.
                if (expValue >= 0 || expValue == -6) {
                    BrowserSession.getInstance().prefs.edit().putInt(
                            "EXP_DAY_CNT_" + expId, 1).commit();
                }
            }

            AppUtils.handleExpAnimMessage(args);

        } catch (Exception ex) {
            Logger.logThrowableWithTag(AppUtils.TAG, ex);
        }
    }
}
