/*
 * Applies the captured JSON object through applyConfig. A config that throws is logged, so the
 * exception never reaches the thread that runs this.
 */
package com.melrilor.ui.activities;

import com.melrilor.util.Logger;

import org.json.JSONObject;

final class MainActivity$163 implements Runnable
{
    final MainActivity this$0;
    final JSONObject val$json;
    
    MainActivity$163(final MainActivity this$0, final JSONObject val$json) {
        this.this$0 = this$0;
        this.val$json = val$json;
    }
    
    @Override
    public void run() {
        try {
            this$0.applyConfig(this.val$json);
        }
        catch (Exception ex) {
            Logger.logThrowableWithTag(MainActivity.logTag, ex);
        }
    }
}
