/*
 * Runnable that calls a private member of the enclosing MainActivity$17$1 through its accessor
 * access$6600.
 */
package com.melrilor.ui.activities;

final class MainActivity$17$1$3 implements Runnable
{
    final MainActivity$17$1 this$3;
    
    MainActivity$17$1$3(final MainActivity$17$1 this$3) {
        this.this$3 = this$3;
    }
    
    @Override
    public void run() {
        MainActivity$17$1.access$6600(this.this$3);
    }
}
