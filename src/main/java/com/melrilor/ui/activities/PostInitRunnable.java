/*
 * Posted to uiHandler by InitViewsRunnable after the URL views have been assigned. It calls
 * MainActivity.refreshUrlNav and prints any exception instead of propagating it.
 */
package com.melrilor.ui.activities;

final class PostInitRunnable implements Runnable {
    final InitViewsRunnable initViewsRunnable;

    PostInitRunnable(InitViewsRunnable o) {
        this.initViewsRunnable = o;
    }

    @Override
    public final void run() {
        try {
            MainActivity.refreshUrlNav();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
