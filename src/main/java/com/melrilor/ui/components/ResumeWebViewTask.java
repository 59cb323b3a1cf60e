/*
 * Runnable that resumes one web view when run; the paging view posts it with a delay after a page
 * becomes current.
 */
package com.melrilor.ui.components;

final class ResumeWebViewTask implements Runnable {
    final PagingRecyclerView owner;
    final CustomWebView webView;

    ResumeWebViewTask(PagingRecyclerView owner, CustomWebView webView) {
        this.owner = owner;
        this.webView = webView;
    }

    public final void run() {
        if (this.webView != null) {
            this.webView.resume();
        }
    }
}
