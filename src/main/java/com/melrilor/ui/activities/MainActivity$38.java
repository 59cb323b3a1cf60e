/*
 * Applies a returned Intent to the voice item pending in BrowserSession. If an item is pending and
 * handleVoiceResult returns true, the voice view's adapter is refreshed, but only when that view
 * exists and is shown. With no pending item nothing happens.
 */
package com.melrilor.ui.activities;

final class MainActivity$38 implements java.lang.Runnable {

    MainActivity$38(final com.melrilor.ui.activities.MainActivity activity, final android.content.Intent intent) {
        super();
        this.activity = activity;
        this.intent = intent;
    }

    public final void run() {
        com.melrilor.model.items.VoiceNewItem item = com.melrilor.app.BrowserSession.getInstance().pendingVoiceItem;
        if(item != null && com.melrilor.ui.activities.MainActivity.handleVoiceResult(activity, item, intent)) {
            com.melrilor.ui.view.VoiceNew voiceNew = com.melrilor.ui.activities.MainActivity.getVoiceView();
            if(voiceNew != null && voiceNew.isShown()) {
                voiceNew.refreshAdapter();
            }
        }
    }

    final com.melrilor.ui.activities.MainActivity activity;
    final android.content.Intent intent;
}
