/*
 * Re-enables scrolling on the captured PagingRecyclerView; a null view makes the run a no-op.
 */
package com.melrilor.ui.activities;

import com.melrilor.ui.components.PagingRecyclerView;

final class MainActivity$16 implements Runnable
{
    final MainActivity this$0;
    final PagingRecyclerView val$pagingView;
    
    MainActivity$16(final MainActivity this$0, final PagingRecyclerView val$pagingView) {
        this.this$0 = this$0;
        this.val$pagingView = val$pagingView;
    }
    
    @Override
    public void run() {
        if (this.val$pagingView != null) {
            this.val$pagingView.setCanScroll(true);
        }
    }
}
