/*
 * Runnable posted by MainActivity$143 for code -90000; it calls startVoiceRecognition with the
 * stored text and 0 on the activity reached through this$1.
 */
package com.melrilor.ui.activities;

final class MainActivity$143$1 implements Runnable {
    final MainActivity$143 this$1;
    final String val$text;

    MainActivity$143$1(MainActivity$143 mainActivity143, String str) {
        this.this$1 = mainActivity143;
        this.val$text = str;
    }

    @Override
    public final void run() {
        this.this$1.activity.startVoiceRecognition(this.val$text, 0);
    }
}
