/*
 * Sends a voice question built from the captured wiki text and records the server's question id on
 * the matching stored item. A click submits VoiceQuestionTask, which re-enables asking, refreshes
 * the shared userInfo, starts the voiceNew answer countdown and posts the question. When the
 * server returns a positive qid, the task saves it on the item and in the row whose _id is the
 * captured itemId. The running flag lives on the handler, so the tasks one handler submits all
 * share it.
 */
package com.melrilor.ui.activities;

import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;

import com.melrilor.app.BrowserSession;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;
import com.melrilor.model.VoiceNewDbHelper;
import com.melrilor.model.items.VoiceNewItem;
import com.melrilor.ui.view.VoiceNew;

import org.json.JSONObject;

final class MainActivity$118 implements View.OnClickListener {
    final MainActivity activity;
    final long val$itemId;
    final VoiceNewItem val$item;
    final VoiceNew val$voiceNew;
    final String val$wiki;
    /**
     * Set while a task is sending and cleared in that task's finally block; a task that finds it
     * set returns without doing anything.
     */
    private boolean running = false;

    class VoiceQuestionTask implements Runnable {
        VoiceQuestionTask() {
        }

        @Override
        public final void run() {
            // Only one question is sent at a time
            if (MainActivity$118.this.running) {
                return;
            }
            MainActivity$118.this.running = true;
            try {
                // A disabled VoiceWorldAskEnable preference is switched back on, and the view's
                // ask state is updated to match.
                if (!BrowserSession.getInstance().prefs.getBoolean("VoiceWorldAskEnable", true)) {
                    BrowserSession.getInstance().prefs.edit().putBoolean("VoiceWorldAskEnable", true).commit();
                    MainActivity$118.this.val$voiceNew.setAskEnabled(true);
                }
                if (MainActivity.userInfo == null) {
                    MainActivity.getUserInfo2();
                }
                String mac = AppUtils.getMacAddress();
                // The stored mac is replaced only by a non-empty value that differs from it.
                if (MainActivity.userInfo != null && !TextUtils.isEmpty(mac) && !mac.equals(MainActivity.userInfo.mac)) {
                    MainActivity.userInfo.mac = mac;
                }
                Logger.logWarning(MainActivity.logTag, "voiceNew.startWaitAnswer()");
                VoiceNew voiceNew = MainActivity$118.this.val$voiceNew;
                // Starts the wait for an answer: the countdown is reset to 360, its runnable is
                // first posted after 60 ms, and the service command is sent before the question
                // goes out.
                voiceNew.countdown = 360;
                voiceNew.handler.postDelayed(voiceNew.countdownRunnable, 60L);
                voiceNew.sendServiceCommand(false, true);
                JSONObject response = AppUtils.postVoiceQuestion(MainActivity.mobInfo, MainActivity.userInfo, MainActivity$118.this.val$wiki);
                int qid;
                // A missing response or a null qid leaves qid at 0, which skips the save below; a
                // response with qid 12 stores 12.
                if (response != null && !response.isNull("qid")) {
                    qid = response.getInt("qid");
                } else {
                    qid = 0;
                }
                // A qid is saved only when an item is present and the qid is positive: on the
                // item, in the database row selected by _id, and then AppUtils.updateExpForTab is
                // called.
                if (MainActivity$118.this.val$item != null && qid > 0) {
                    MainActivity$118.this.val$item.setQid(qid);
                    VoiceNewDbHelper dbHelper = VoiceNewDbHelper.getInstance(MainActivity$118.this.activity);
                    long itemId = MainActivity$118.this.val$itemId;
                    ContentValues values = new ContentValues();
                    values.put("qid", Integer.valueOf(qid));
                    dbHelper.updateValues("_id=?", new String[]{String.valueOf(itemId)}, values);
                    AppUtils.updateExpForTab(34, 35);
                }
            } catch (Exception e) {
                Logger.logThrowableWithTag(MainActivity.logTag, e);
            } finally {
                MainActivity$118.this.running = false;
            }
        }
    }

    MainActivity$118(MainActivity mainActivity, VoiceNew voiceNew, String str, VoiceNewItem voiceNewItem, long j) {
        this.activity = mainActivity;
        this.val$voiceNew = voiceNew;
        this.val$wiki = str;
        this.val$item = voiceNewItem;
        this.val$itemId = j;
    }

    @Override
    public final void onClick(View v) {
        // The view is disabled only while the task is being submitted and is re-enabled in
        // finally, before the question is sent; the running flag is what keeps sends from
        // overlapping.
        try {
            if (v != null) {
                v.setEnabled(false);
            }
            AppUtils.submitTask(new VoiceQuestionTask());
        } catch (Exception e) {
            Logger.logThrowableWithTag(MainActivity.logTag, e);
        } finally {
            if (v != null) {
                v.setEnabled(true);
            }
        }
    }
}
