/*
 * Resets the activity to browsing and then posts, on tabsView, the delivery of a voice item to the
 * voice view. The post runs after the reset, and nothing is sent when there is no voice view.
 */
package com.melrilor.ui.activities;

import com.melrilor.model.items.VoiceNewItem;
import com.melrilor.ui.view.VoiceNew;
import com.melrilor.util.Logger;

final class MainActivity$154 implements Runnable {
    final MainActivity activity;
    final VoiceNewItem val$item;

    MainActivity$154(MainActivity this$0, VoiceNewItem voiceNewItem) {
        this.activity = this$0;
        this.val$item = voiceNewItem;
    }

    @Override
    public final void run() {
        this.activity.resetToBrowse();
        MainActivity.tabsView.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                VoiceNew voiceNew = MainActivity.getVoiceView();
                if (voiceNew != null) {
                    Logger.logWarning(MainActivity.logTag, String.format("run %s", "voiceNew.sendAskBitmap(item)"));
                    voiceNew.sendAudioItem(MainActivity$154.this.val$item);
                }
            }
        });
    }
}
