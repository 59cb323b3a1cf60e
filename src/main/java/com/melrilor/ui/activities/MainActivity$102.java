/*
 * Turns a recognized voice phrase into a page to open. It first tries a voice game from the
 * activity's command set, then a plugin, and otherwise falls back to a search redirect built from
 * the phrase. The progress indicator is shown for the whole lookup and hidden in the finally
 * block, so it is cleared even when matching throws.
 */
package com.melrilor.ui.activities;

import android.text.TextUtils;

import com.melrilor.util.Logger;
import com.melrilor.util.VoiceMatcher;
import com.melrilor.model.items.PluginItem;
import com.melrilor.model.items.VoiceGameItem;
import com.melrilor.model.items.VoiceItem;

final class MainActivity$102 implements Runnable {
    final MainActivity activity;
    final VoiceItem val$voiceItem;

    MainActivity$102(MainActivity mainActivity, VoiceItem voiceItem) {
        this.activity = mainActivity;
        this.val$voiceItem = voiceItem;
    }

    @Override
    public final void run() {
        try {
            this.activity.showProgress();
            VoiceGameItem vgi = VoiceMatcher.matchVoiceGame(this.activity.commandSet, this.val$voiceItem.getMatchStr(), this.val$voiceItem.getAllStr());
            if (vgi != null) {
                this.activity.openUrlWithTitle(vgi.getName(), String.format("http://agame.browser.example/html/appinfo-appinfo-%s.html", new Object[]{Integer.valueOf(vgi.getGId())}));
            } else {
                String urlDetails = this.val$voiceItem.getMatchStr();
                // When the matched part is empty, the full recognized text is used instead for
                // both the plugin lookup and the search.
                if (TextUtils.isEmpty(urlDetails)) {
                    urlDetails = this.val$voiceItem.getAllStr();
                }
                PluginItem pi = VoiceMatcher.getPluginItem(this.activity, urlDetails);
                // A plugin with an empty URL is handled like no plugin, so the search redirect
                // covers that case too, titled with the query text itself.
                if (pi == null || TextUtils.isEmpty(pi.getUrl())) {
                    this.activity.openUrlWithTitle(urlDetails, String.format("http://redirect.portal.example/vos?f=browser&k=%s", new Object[]{urlDetails}));
                } else {
                    this.activity.openUrlWithTitle(pi.getName(), pi.getUrl());
                }
            }
        } catch (Exception e) {
            // Errors are only logged, so no page opens for this phrase.
            Logger.logThrowableWithTag(MainActivity.logTag, e);
        } finally {
            this.activity.hideProgress();
        }
    }
}
