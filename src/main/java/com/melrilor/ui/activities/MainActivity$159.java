/*
 * Restores the saved tabs from the captured Bundle and logs any Throwable rather than letting it
 * escape the runnable.
 */
package com.melrilor.ui.activities;

import android.os.Bundle;

import com.melrilor.util.Logger;

final class MainActivity$159 implements Runnable
{
    final MainActivity this$0;
    final Bundle val$bundle;
    
    MainActivity$159(final MainActivity this$0, final Bundle val$bundle) {
        this.this$0 = this$0;
        this.val$bundle = val$bundle;
    }
    
    @Override
    public void run() {
        try {
            MainActivity.restoreSavedTabs(this.val$bundle);
        }
        catch (OutOfMemoryError outOfMemoryError) {
            Logger.logThrowableWithTag(MainActivity.logTag, outOfMemoryError);
            System.gc();
        }
        catch (Error error) {
            Logger.logThrowableWithTag(MainActivity.logTag, error);
        }
        catch (Exception ex) {
            Logger.logThrowableWithTag(MainActivity.logTag, ex);
        }
    }
}
