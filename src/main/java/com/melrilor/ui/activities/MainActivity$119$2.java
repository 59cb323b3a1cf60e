/*
 * Pushes a volume level to the voice view when run on the main thread, raising any level below 10
 * to 10 so the indicator never drops under that floor.
 */
package com.melrilor.ui.activities;

import com.melrilor.ui.view.VoiceNew;

final class MainActivity$119$2
  implements Runnable
{
  final MainActivity$119 this$1;
  final int volume;

  MainActivity$119$2(MainActivity$119 listener, int level)
  {
    this$1 = listener;
    volume = level;
  }

  @Override
  public final void run()
  {
    VoiceNew localVoiceNew = this$1.activity.recognizerHolder.voiceView;
    if (localVoiceNew != null) {
      localVoiceNew.setVolume((volume < 10) ? 10.0F : volume);
    }
  }
}
