/*
 * Voice input listener that drives three UI pieces: a volume icon scaled by microphone level, a
 * rotating busy indicator shown after speech ends, and opening the recognized text as a search.
 * Each UI change is posted to the activity's uiHandler through the small inner Runnables. The
 * current volume level is cached in the icon's tag, so repeated identical levels post nothing. A
 * result, an error and a stop each reset the level to 1.0 and hide the indicator.
 */
package com.melrilor.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.smbrowser52.R;
import com.melrilor.ui.components.VoiceInput;
import com.melrilor.util.Logger;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

final class MainActivity$105 implements VoiceInput.VoiceInputListener {
    final MainActivity activity;
    final int val$height;
    final ImageView val$indicator;
    final int val$width;
    final ImageView val$volumeIcon;
    final VoiceInput voiceInput;

    /**
     * Applies one volume level to the icon, using the width and height captured at construction.
     */
    class VolumeIconUpdate implements Runnable {
        final float val$level;

        VolumeIconUpdate(float f) {
            this.val$level = f;
        }

        @Override
        public final void run() {
            MainActivity$105.this.activity.applyVolumeIcon(MainActivity$105.this.val$volumeIcon, this.val$level, MainActivity$105.this.val$width, MainActivity$105.this.val$height);
        }
    }

    class HideIndicator implements Runnable {
        HideIndicator() {
        }

        @Override
        public final void run() {
            MainActivity$105.this.val$indicator.clearAnimation();
            MainActivity$105.this.val$indicator.setVisibility(android.view.View.GONE);
        }
    }

    class ShowIndicator implements Runnable {
        ShowIndicator() {
        }

        @Override
        public final void run() {
            MainActivity$105.this.val$indicator.setVisibility(android.view.View.VISIBLE);
            MainActivity$105.this.val$indicator.clearAnimation();
            // Clearing first restarts the rotation from the beginning if the indicator was already
            // spinning.
            MainActivity$105.this.val$indicator.startAnimation(AnimationUtils.loadAnimation(MainActivity$105.this.activity, R.anim.loading_rotate));
        }
    }

    class RecognitionErrorHandler implements Runnable {
        final SpeechError val$error;

        RecognitionErrorHandler(SpeechError error) {
            this.val$error = error;
        }

        @Override
        public final void run() {
            // Only error code 10118 triggers this recovery. The load layout is hidden, then the
            // home page is shown when the first tab is current or no tabs remain; otherwise a
            // hidden tabs view is made visible again.
            if (this.val$error != null && this.val$error.getErrorCode() == 10118) {
                MainActivity$105.this.activity.hideCommLoadLayout(false, false);
                if (MainActivity.currentTabIndex == 0 || (MainActivity.tabsView != null && MainActivity.tabsView.getItemCount() <= 0)) {
                    MainActivity$105.this.activity.showHomePage(MainActivity.isNewsPagerShown());
                } else if (MainActivity.tabsView != null && MainActivity.tabsView.getVisibility() != android.view.View.VISIBLE) {
                    MainActivity.tabsView.setVisibility(android.view.View.VISIBLE);
                }
            }
        }
    }

    MainActivity$105(MainActivity mainActivity, VoiceInput voiceInput, ImageView imageView, int i, int i2, ImageView imageView2) {
        this.activity = mainActivity;
        this.voiceInput = voiceInput;
        this.val$volumeIcon = imageView;
        this.val$width = i;
        this.val$height = i2;
        this.val$indicator = imageView2;
    }

    @Override
    public final void onVolumeChanged(int volume, byte[] data) {
        // Maps raw volume to a scale factor: volume / 6 is rounded, divided by 10, and 1.0 is
        // added. For example, volume 30 gives 5, then 0.5, so level 1.5; volume 0 gives level 1.0.
        setVolumeLevel(1.0f + ((float) Math.round(((float) volume) / 6.0f)) / 10.0f);
    }

    @Override
    public final void onResult(RecognizerResult results, boolean isLast) {
        try {
            // A result ends the session: the recognizer is cancelled if it is still listening, and
            // isLast is not consulted.
            if (this.voiceInput != null && this.voiceInput.recognizer.isListening()) {
                this.voiceInput.recognizer.cancel();
            }
            String result = VoiceInput.JsonResultParser.parseResult(results.getResultString());
            // Empty parsed text opens nothing. Non-empty text is formatted into the search
            // redirect URL and opened with null passed as the web view.
            if (!TextUtils.isEmpty(result)) {
                String url = String.format("http://redirect.portal.example/vos?f=browser&k=%s", new Object[]{result});
                this.activity.openUrlInTab(null, url);
            }
        } catch (Exception e) {
            Logger.logThrowableWithTag(MainActivity.logTag, e);
        } finally {
            // Runs whether or not parsing succeeded: it resets the icon, hides the indicator and
            // load layout, and falls back to the home page when no tabs are open.
            setVolumeLevel(1.0f);
            hideIndicator();
            this.activity.hideCommLoadLayout(false, false);
            if (MainActivity.tabsView != null && MainActivity.tabsView.getItemCount() <= 0) {
                this.activity.showHomePage(MainActivity.isNewsPagerShown());
            }
        }
    }

    private void setVolumeLevel(float level) {
        // A missing tag counts as 0.0, so the first call with 1.0 posts, and a level equal to the
        // cached tag is skipped. The tag is updated right after posting, so the next comparison
        // sees the new level before the icon is redrawn.
        if ((this.val$volumeIcon.getTag() == null ? 0.0f : ((Float) this.val$volumeIcon.getTag()).floatValue()) != level) {
            this.activity.uiHandler.postDelayed(new VolumeIconUpdate(level), 0);
            this.val$volumeIcon.setTag(Float.valueOf(level));
        }
    }

    @Override
    public final void onError(SpeechError e) {
        Logger.logWarning(MainActivity.logTag, String.format("onError: %d %s", new Object[]{Integer.valueOf(e.getErrorCode()), e.getErrorDescription()}));
        setVolumeLevel(1.0f);
        hideIndicator();
        // The recovery runnable is posted only when the error has a description.
        if (!TextUtils.isEmpty(e.getErrorDescription())) {
            this.activity.uiHandler.post(new RecognitionErrorHandler(e));
        }
    }

    @Override
    public final void onBeginOfSpeech() {
    }

    @Override
    public final void onEndOfSpeech() {
        setVolumeLevel(1.0f);
        // The busy indicator appears 10 ms after speech ends, once the volume icon has been reset.
        this.activity.uiHandler.postDelayed(new ShowIndicator(), 10);
    }

    private void hideIndicator() {
        this.activity.uiHandler.postDelayed(new HideIndicator(), 10);
    }

    @Override
    public final void onEvent(int event, int isLast, int arg2, Bundle obj) {
    }

    @Override
    public final void onVoiceInputStopped() {
        setVolumeLevel(1.0f);
        hideIndicator();
    }
}
