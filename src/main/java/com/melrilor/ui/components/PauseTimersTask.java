/*
 * Runnable the paging view's default listener posts about 10 ms after a page is left; it pauses
 * all timers of that page's web view, printing and swallowing any exception.
 */
package com.melrilor.ui.components;

final class PauseTimersTask implements Runnable {
    final PagingRecyclerView owner;
    final CustomWebView webView;

    PauseTimersTask(PagingRecyclerView owner, CustomWebView webView) {
        this.owner = owner;
        this.webView = webView;
    }

    public final void run() {
        if (this.webView != null) {
            try {
                this.webView.pauseAllTimers();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        return;
    }
}
