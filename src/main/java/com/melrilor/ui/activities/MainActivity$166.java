/*
 * Writes the captured card string to the "longcard" data file and logs any failure. Because the
 * file I/O happens inside run, it can be posted to a worker thread.
 */
package com.melrilor.ui.activities;

import com.melrilor.util.AppUtils;
import com.melrilor.util.FileUtils;
import com.melrilor.util.Logger;

final class MainActivity$166 implements Runnable
{
    final MainActivity this$0;
    final String val$cardsStr;
    
    MainActivity$166(final MainActivity this$0, final String val$cardsStr) {
        this.this$0 = this$0;
        this.val$cardsStr = val$cardsStr;
    }
    
    @Override
    public void run() {
        try {
            AppUtils.writeTextFile(FileUtils.getDataFile("longcard"), this.val$cardsStr);
        }
        catch (Exception ex) {
            Logger.logThrowableWithTag(MainActivity.logTag, ex);
        }
    }
}
