/*
 * String callback that passes a fetched result to handleBackCode, together with the index, URL and
 * mode captured when the callback was created.
 */
package com.melrilor.ui.activities;

import com.melrilor.util.StringFetcher;

final class MainActivity$160 implements StringFetcher.StringCallback
{
    final MainActivity this$0;
    final int val$index;
    final int val$mode;
    final int val$option;
    final String val$url;
    final String val$urlFrom;
    
    MainActivity$160(final MainActivity this$0, final int val$index, final String val$url, final String val$urlFrom, final int val$mode) {
        this.this$0 = this$0;
        this.val$index = val$index;
        // The option is fixed at 0 whatever the caller passes.
        this.val$option = 0;
        this.val$url = val$url;
        this.val$urlFrom = val$urlFrom;
        this.val$mode = val$mode;
    }
    
    @Override
    public void onResult(final String s) {
        this.this$0.handleBackCode(this.val$index, this.val$url, s, this.val$mode);
    }
}
