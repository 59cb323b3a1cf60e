/*
 * Receives speech-recognizer callbacks for the activity's voice view and turns them into view
 * updates and background work. Every volume change goes through setVolumeDelayed, which posts a
 * MainActivity$119$2 to the main looper, so callbacks from any thread reach the view on the UI
 * thread. End, error, stop and result callbacks all set the volume to 0, and all but end-of-speech
 * also reset the voice button. A non-empty recognized string goes to MainActivity$119$1 through
 * AppUtils.submitTask for matching.
 */
package com.melrilor.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.smbrowser52.R;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;
import com.melrilor.model.items.VoiceNewItem;
import com.melrilor.ui.components.VoiceInput;
import com.melrilor.ui.view.VoiceNew;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

final class MainActivity$119
  implements VoiceInput.VoiceInputListener
{
  final MainActivity activity;
  private Handler mainHandler;

  MainActivity$119(MainActivity mainActivity)
  {
    activity = mainActivity;
    mainHandler = new Handler(Looper.getMainLooper());
  }
  
  @Override
  public final void onBeginOfSpeech()
  {
    // 10 equals the floor MainActivity$119$2 applies, so the indicator starts at its minimum
    // level.
    setVolumeDelayed(10);
  }
  
  @Override
  public final void onEndOfSpeech()
  {
    setVolumeDelayed(0);
    VoiceNew localVoiceNew = this.activity.recognizerHolder.voiceView;
    if (localVoiceNew != null) {
      localVoiceNew.startLoadingAnim();
    }
  }
  
  @Override
  public final void onError(SpeechError paramSpeechError)
  {
    setVolumeDelayed(0);
    resetVoiceButton();
    VoiceNew localVoiceNew = this.activity.recognizerHolder.voiceView;
    if (localVoiceNew != null)
    {
      if (paramSpeechError != null)
      {
        // Codes 10114 and 20002 are reported as a timeout, and 20006 as missing recording
        // permission with a type 2 item carrying a go action. Any other code only resets the view.
        if ((paramSpeechError.getErrorCode() == 10114) || (paramSpeechError.getErrorCode() == 20002)) {
          MainActivity.showVoiceTimeout(this.activity, localVoiceNew);
        } else if (paramSpeechError.getErrorCode() == 20006) {
          MainActivity.postVoiceItem(localVoiceNew, new VoiceNewItem(2, this.activity.getString(R.string.no_record_audio_permission), "about:selfpermisstion", this.activity.getString(R.string.default_browser_go)));
        }
      }
      localVoiceNew.resetToDefault();
    }
    Logger.logWarning(MainActivity.logTag, String.format("onError %d:%s", new Object[] { Integer.valueOf(paramSpeechError.getErrorCode()), paramSpeechError.getErrorDescription() }));
  }
  
  @Override
  public final void onEvent(int paramInt1, int paramInt2, int paramInt3, Bundle paramBundle) {}
  
  @Override
  public final void onResult(RecognizerResult paramRecognizerResult, boolean paramBoolean)
  {
    try
    {
      // Cancels the recognizer if it is still listening before the result is parsed and handed on.
      if ((this.activity.recognizerHolder != null) && (this.activity.recognizerHolder.recognizer.isListening())) {
        this.activity.recognizerHolder.recognizer.cancel();
      }
      setVolumeDelayed(0);
      resetVoiceButton();
      String str = ((VoiceInput.JsonResultParser) null).parseResult(paramRecognizerResult.getResultString());
      if (!TextUtils.isEmpty(str)) {
        AppUtils.submitTask(new MainActivity$119$1(this, str));
      }
    }
    catch (Exception localException)
    {
      Logger.logThrowableWithTag(MainActivity.logTag, localException);
    }
  }
  
  @Override
  public final void onVoiceInputStopped()
  {
    setVolumeDelayed(0);
    resetVoiceButton();
  }
  
  @Override
  public final void onVolumeChanged(int paramInt, byte[] paramArrayOfByte)
  {
    // Works out to round(level / 3) * 10, so levels come in steps of 10. For example, 14 gives
    // round(4.67) = 5, then 5 * 10 / 10 = 5, times 10 = 50; a level of 0 stays 0.
    paramInt = Math.round(Math.round(paramInt / 3.0F) * 10 / 10.0F) * 10;
    setVolumeDelayed(paramInt);
  }
  
  private void resetVoiceButton()
  {
    VoiceNew localVoiceNew = this.activity.recognizerHolder.voiceView;
    if (localVoiceNew != null)
    {
      localVoiceNew.stopLoadingAnim();
      localVoiceNew.setVoiceBtnSelect(false);
    }
  }
  
  private void setVolumeDelayed(int paramInt)
  {
    // A zero delay still queues the update behind pending main-thread work instead of running it
    // inline.
    this.mainHandler.postDelayed(new MainActivity$119$2(this, paramInt), 0L);
  }
}
