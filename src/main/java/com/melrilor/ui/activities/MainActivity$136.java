/*
 * Opens the voice screen with a JSON answer, either by launching the voice talk activity or by
 * adding the answer to the session's voice items. It waits up to 20 seconds for the progress bar
 * to exist, and then prepares the voice screen. In talk mode, it starts VoiceTalkActivity with
 * command 9 and the JSON. Otherwise, while the session holds at most one voice item, it parses the
 * JSON and stores the question once per qid, and then stops voice input.
 */
package com.melrilor.ui.activities;

import android.content.Intent;

import com.google.gson.Gson;
import com.melrilor.app.BrowserSession;
import com.melrilor.model.items.VoiceNewItem;
import com.melrilor.model.items.VoiceQuestionAnswerItem;
import com.melrilor.ui.view.VoiceNew;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

final class MainActivity$136 implements Runnable {
    final MainActivity activity;
    final boolean val$openTalk;
    final String val$json;

    MainActivity$136(MainActivity this$0, boolean z, String str) {
        this.activity = this$0;
        this.val$openTalk = z;
        this.val$json = str;
    }

    @Override
    public final void run() {
        try {
            // The loop polls every 200 ms until progressBar is set or the 20000 ms deadline
            // passes, so it makes about 100 checks at most, and the code continues either way.
            if (this.activity.progressBar == null) {
                long deadline = System.currentTimeMillis() + 20000;
                try {
                    while (this.activity.progressBar == null && System.currentTimeMillis() < deadline) {
                        Thread.sleep(200);
                    }
                } catch (InterruptedException ie) {
                    // The interrupt flag is restored and the wait ends early, but the method still
                    // goes on to prepare the voice screen.
                    Thread.currentThread().interrupt();
                }
            }
            MainActivity.prepareVoiceScreen(this.activity);
            if (this.val$openTalk) {
                Intent talkIntent = new Intent(this.activity.getApplicationContext(), VoiceTalkActivity.class);
                talkIntent.putExtra("EXTRA_ID_COMMAND", 9);
                talkIntent.putExtra("EXTRA_ID_JSON", this.val$json);
                this.activity.startActivity(talkIntent);
                // Talk mode returns here, so stopVoiceInput is not called on this path.
                return;
            }
            // With two or more voice items already stored, the JSON is not parsed and only
            // stopVoiceInput runs.
            if (BrowserSession.getInstance().getVoiceItemCount() <= 1) {
                try {
                    Gson gson = new Gson();
                    VoiceQuestionAnswerItem offlineAnswer = gson.fromJson(this.val$json, VoiceQuestionAnswerItem.class);
                    if (offlineAnswer != null) {
                        // A qid already in the session is not added again, so repeated calls with
                        // the same JSON do not duplicate the item.
                        if (BrowserSession.getInstance().getVoiceItemByQid(offlineAnswer.qid) == null) {
                            // When the session is empty, the welcome is preloaded before the
                            // answer is added, so it comes before the first question.
                            if (BrowserSession.getInstance().getVoiceItemCount() <= 0) {
                                VoiceNew.preloadWelcome(this.activity);
                            }
                            BrowserSession.getInstance().addVoiceItem(new VoiceNewItem(0, offlineAnswer.question, 0, offlineAnswer));
                        }
                    }
                } catch (Exception ex) {
                    // A parse failure is logged and not rethrown, so stopVoiceInput still runs.
                    Logger.logThrowableWithTag(MainActivity.logTag, ex);
                }
            }
            MainActivity.stopVoiceInput();
        } catch (Exception ex2) {
            Logger.logThrowableWithTag(MainActivity.logTag, ex2);
        }
    }
}
