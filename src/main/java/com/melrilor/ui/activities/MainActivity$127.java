/*
 * Handles voice-input callbacks for the main activity; only results and errors do any work, and
 * the other callbacks are empty. A result first cancels the secondary panel's recognizer if it is
 * still listening. It then parses the result string, and when the text is non-empty it hides the
 * menu and passes the text to the activity's startVoiceRecognition. An error is logged, and when
 * it has a description, work is posted to the UI handler. That work resets the activity to
 * browsing for two specific codes and adds a voice item for one of them.
 */
package com.melrilor.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.smbrowser52.R;
import com.melrilor.model.items.VoiceNewItem;
import com.melrilor.ui.components.VoiceInput;
import com.melrilor.ui.view.VoiceNew;
import com.melrilor.util.Logger;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

final class MainActivity$127 implements VoiceInput.VoiceInputListener {
    final MainActivity activity;

    MainActivity$127(MainActivity this$0) {
        this.activity = this$0;
    }

    @Override // com.melrilor.ui.components.VoiceInput.VoiceInputListener
    public final void onVoiceInputStopped() {
    }

    @Override // com.melrilor.ui.components.VoiceInput.VoiceInputListener
    public final void onVolumeChanged(int v, byte[] data) {
    }

    @Override // com.melrilor.ui.components.VoiceInput.VoiceInputListener
    public final void onResult(RecognizerResult recognizerResult, boolean isLast) {
        try {
            // The recognizer is cancelled before the result is used, so it stops listening while
            // the recognized text is handled.
            if (this.activity.secondaryNavPanel!=null && this.activity.secondaryNavPanel.recognizer.isListening()) {
                this.activity.secondaryNavPanel.recognizer.cancel();
            }
            String text = ((VoiceInput.JsonResultParser) null).parseResult(recognizerResult.getResultString());
            // Null or empty text ends the callback here, leaving the menu and voice screen as they
            // were.
            if (!TextUtils.isEmpty(text)) {
                Logger.logWithTag(MainActivity.logTag, String.format("FloatVoice onResult openVoiceNew: %s", text));
                MainActivity.setMenuVisible(false);
                // The 0 is passed unchanged as startVoiceRecognition's second argument.
                this.activity.startVoiceRecognition(text, 0);
            }
        } catch (Exception ex) {
            // Exceptions thrown anywhere from the cancel through startVoiceRecognition are logged
            // here and not rethrown to the voice component.
            Logger.logThrowableWithTag(MainActivity.logTag, ex);
        }
    }

    @Override // com.melrilor.ui.components.VoiceInput.VoiceInputListener
    public final void onError(final SpeechError error) {
        // Every error is logged with its code and description, including errors that get no
        // further handling.
        Logger.logWarning(MainActivity.logTag, String.format("onError: %d %s", new Object[]{Integer.valueOf(error.getErrorCode()), error.getErrorDescription()}));
        // An error with a null or empty description is only logged; nothing is posted.
        if (!TextUtils.isEmpty(error.getErrorDescription())) {
            // The UI handler runs the reset and the voice-view update on its own thread instead of
            // the callback's thread.
            this.activity.uiHandler.post(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    if (error != null) {
                        // Code 10118 only resets to browsing, and code 20006 also adds an item;
                        // any other code posts a runnable that does nothing.
                        if (error.getErrorCode() == 10118) {
                            MainActivity$127.this.activity.resetToBrowse();
                        } else if (error.getErrorCode() == 20006) {
                            MainActivity$127.this.activity.resetToBrowse();
                            VoiceNew voice = MainActivity.getVoiceView();
                            if (voice != null) {
                                // The item is built with type 2, the no_record_audio_permission
                                // text, the about:selfpermisstion address and the
                                // default_browser_go label; nothing is posted when no voice view
                                // exists.
                                MainActivity.postVoiceItem(voice, new VoiceNewItem(2, MainActivity$127.this.activity.getString(R.string.no_record_audio_permission), "about:selfpermisstion", MainActivity$127.this.activity.getString(R.string.default_browser_go)));
                            }
                        }
                    }
                }
            });
        }
    }

    @Override // com.melrilor.ui.components.VoiceInput.VoiceInputListener
    public final void onBeginOfSpeech() {
    }

    @Override // com.melrilor.ui.components.VoiceInput.VoiceInputListener
    public final void onEndOfSpeech() {
    }

    @Override // com.melrilor.ui.components.VoiceInput.VoiceInputListener
    public final void onEvent(int eventType, int i, int i2, Bundle arg3) {
    }
}
