/*
 * Runnable that resumes the newly shown page's web view and blocks paging while it does.
 */
package com.melrilor.ui.components;

final class ResumeThenEnableScrollTask implements Runnable {
    final PagingRecyclerView owner;
    final CustomWebView webView;

    ResumeThenEnableScrollTask(PagingRecyclerView owner, CustomWebView webView) {
        this.owner = owner;
        this.webView = webView;
    }

    public final void run() {
        if (this.webView != null) {
            // Cleared here and restored by a runnable posted 600 ms later on the web view's queue,
            // so flings and sideways offsets are ignored meanwhile.
            this.owner.canScroll = false;
            this.webView.resume();
            this.webView.postDelayed(new Runnable() {
                public final void run() {
                    ResumeThenEnableScrollTask.this.owner.canScroll = true;
                }
            }, 600);
        }
    }
}
