/*
 * Closes the current tab by calling closeTab with the flags true and false.
 */
package com.melrilor.ui.activities;

final class MainActivity$17$1$5 implements Runnable
{
    final MainActivity$17$1 this$3;
    
    MainActivity$17$1$5(final MainActivity$17$1 this$3) {
        this.this$3 = this$3;
    }
    
    @Override
    public void run() {
        this.this$3.this$1.this$0.closeTab(MainActivity.getCurrentTab(), true, false);
    }
}
