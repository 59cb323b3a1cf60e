/*
 * Runs off the main thread to turn one piece of recognized speech text into a command item and
 * hand it to the activity. It echoes the text into the voice view as item type 1 when that view
 * exists, and looks the text up through AppUtils.searchVoice. A weak match is refined against the
 * activity's command set, and the item is then recorded and passed to processVoiceResult. A
 * progress indicator is shown only around the refinement step, and the finally block hides it only
 * if it was shown.
 */
package com.melrilor.ui.activities;

import android.text.TextUtils;

import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;
import com.melrilor.util.VoiceMatcher;
import com.melrilor.model.items.VoiceItem;
import com.melrilor.model.items.VoiceNewItem;
import com.melrilor.ui.view.VoiceNew;

import java.net.SocketTimeoutException;

import org.json.JSONException;

final class MainActivity$119$1
  implements Runnable
{
  final MainActivity$119 this$1;
  final String text;

  MainActivity$119$1(MainActivity$119 listener, String recognizedText)
  {
    this$1 = listener;
    text = recognizedText;
  }

  @Override
  public final void run()
  {
    VoiceNewItem localVoiceNewItem = null;
    VoiceNew localVoiceNew = this$1.activity.recognizerHolder.voiceView;
    // i records whether showProgress ran, so the finally block hides progress exactly once for
    // each show, even when a later step throws.
    int i = 0;
    try
    {
      if (localVoiceNew != null)
      {
        localVoiceNewItem = new VoiceNewItem(1, text);
      }
      // Stays -1 when there is no voice view, so processVoiceResult then receives -1 in place of
      // the value addItem returns.
      long l = -1L;
      if (localVoiceNewItem != null) {
        l = localVoiceNew.addItem(localVoiceNewItem);
      }
      int j;
      if (localVoiceNew == null) {
        j = 0;
      } else {
        j = localVoiceNew.getDomainId();
      }
      VoiceItem localVoiceItem = AppUtils.searchVoice(text, j);
      // Refinement runs only for results of type 0 whose OId is at most 1. The type, command,
      // destination, content and time are saved first because findVoiceItem yields another item,
      // which is then stamped with them.
      if ((localVoiceItem.getYiDaType() == 0) && (localVoiceItem.getOId() <= 1))
      {
        int k = localVoiceItem.getYiDaType();
        String cmdStr = localVoiceItem.getCmdStr();
        String destStr = localVoiceItem.getDestStr();
        String contentStr = localVoiceItem.getContentStr();
        long time = localVoiceItem.getTime();
        this$1.activity.showProgress();
        i = 1;
        localVoiceItem = VoiceMatcher.findVoiceItem(this$1.activity.commandSet, 0, cmdStr, localVoiceItem.getMatchStr(), text);
        if (localVoiceItem != null)
        {
          localVoiceItem.setYiDaType(k);
          localVoiceItem.setCmdStr(cmdStr);
          localVoiceItem.setDestStr(destStr);
          localVoiceItem.setContentStr(contentStr);
          localVoiceItem.setTime(time);
        }
      }
      // When refinement finds nothing, a bare item holding the raw text takes its place, so
      // rememberVoiceItem is not handed null.
      if (localVoiceItem == null)
      {
        localVoiceItem = new VoiceItem(0, null, -1, 0, 0);
        localVoiceItem.setAllStr(text);
      }
      if (localVoiceItem != null)
      {
        if (TextUtils.isEmpty(localVoiceItem.getAllStr())) {
          localVoiceItem.setAllStr(text);
        }
        localVoiceItem.setDomainId(j);
      }
      this$1.activity.rememberVoiceItem(localVoiceItem);
      if (!TextUtils.isEmpty(text)) {
        this$1.activity.processVoiceResult(localVoiceNew, localVoiceItem, localVoiceNewItem, l, text);
      }
    }
    catch (JSONException localJSONException)
    {
      MainActivity.showVoiceParseError(this$1.activity, localVoiceNew);
      Logger.logThrowableWithTag(MainActivity.logTag, localJSONException);
    }
    catch (SocketTimeoutException localSocketTimeoutException)
    {
      MainActivity.showVoiceTimeout(this$1.activity, localVoiceNew);
      Logger.logThrowableWithTag(MainActivity.logTag, localSocketTimeoutException);
    }
    catch (Exception localException)
    {
      Logger.logThrowableWithTag(MainActivity.logTag, localException);
    }
    finally
    {
      if (i != 0) {
        this$1.activity.hideProgress();
      }
    }
  }
}
