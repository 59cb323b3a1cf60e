/*
 * Handles an incoming voice result code on a worker thread. It waits up to 20 seconds for
 * tabsView, prepares the voice screen and looks up the voice view. Code -90002 posts the
 * voice_no_speak message, and code -90001 posts the hd_net_error message. Code -90000 posts a
 * MainActivity$143$1 to the UI handler to start recognition with the text.
 */
package com.melrilor.ui.activities;

import com.android.smbrowser52.R;
import com.melrilor.model.items.VoiceNewItem;
import com.melrilor.ui.view.VoiceNew;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

final class MainActivity$143 implements Runnable {
    final MainActivity activity;
    final int val$code;
    final String val$text;

    MainActivity$143(MainActivity this$0, int i, String str) {
        this.activity = this$0;
        this.val$code = i;
        this.val$text = str;
    }

    @Override
    public final void run() {
        boolean voiceIsNull = true;
        try {
            if (MainActivity.tabsView == null) {
                // Waiting is counted in 200 ms sleeps up to 20000 ms, so at most 100 sleeps, and
                // the code then continues whether or not tabsView appeared.
                for (int waited = 0; MainActivity.tabsView == null && waited < 20000; waited += 200) {
                    Thread.sleep(200);
                }
            }
            MainActivity.prepareVoiceScreen(this.activity);
            VoiceNew voice = MainActivity.getVoiceView();
            if (voice != null) {
                // voiceIsNull is only used in the log line below.
                voiceIsNull = false;
            }
            Logger.logWarning(MainActivity.logTag, String.format("procComeingIntent procVoiceIntent voice==null:%b,code:%d", Boolean.valueOf(voiceIsNull), Integer.valueOf(this.val$code)));
            // Codes other than these three are only logged.
            switch (this.val$code) {
                case -90002:
                    MainActivity.postVoiceItem(voice, new VoiceNewItem(0, this.activity.getString(R.string.voice_no_speak)));
                    break;
                case -90001:
                    MainActivity.postVoiceItem(voice, new VoiceNewItem(0, this.activity.getString(R.string.hd_net_error)));
                    break;
                case -90000:
                    // A zero delay still sends the recognition to the UI handler's thread instead
                    // of running it on this worker thread.
                    this.activity.uiHandler.postDelayed(new MainActivity$143$1(this, this.val$text), 0);
                    break;
            }
        } catch (Exception ex) {
            // An InterruptedException from the sleep also lands here, skipping the voice screen
            // and the code handling.
            Logger.logThrowableWithTag(MainActivity.logTag, ex);
        }
    }
}
