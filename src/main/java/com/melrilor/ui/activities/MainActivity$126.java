/*
 * Touch handler for the floating voice bar, covering press-and-hold, tap and drag. A press
 * schedules the activity's voiceStartTask after 350 ms. Lifting removes that pending task and, if
 * the finger stayed within touchSlop, opens the voice view. If the voice dialog is showing on
 * lift, the float recognizer is stopped or cancelled and float voice is closed. A move beyond
 * touchSlop removes the pending task and drags the bar by its translation, clamped to limits set
 * by screen size and toolbarHeight.
 */
package com.melrilor.ui.activities;

import android.graphics.PointF;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;

import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;
import com.melrilor.util.ViewUtils;

final class MainActivity$126
  implements View.OnTouchListener
{
  final MainActivity mainActivity;
  private PointF downPoint;
  /**
   * Bar translation captured at the first move past touchSlop; each later move adds the finger's
   * offset from downPoint to it.
   */
  private PointF lastPoint;

  MainActivity$126(MainActivity activity)
  {
    mainActivity = activity;
    downPoint = new PointF();
    lastPoint = new PointF();
  }
  
  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    int i = 0;
    // Offsets of the finger from the press point, read on lift, cancel and move.
    float f1 = paramMotionEvent.getRawX() - this.downPoint.x;
    float f2 = paramMotionEvent.getRawY() - this.downPoint.y;
    Logger.logWithTag(MainActivity.logTag, String.format("mFloatVoice onTouch Action: %d", new Object[] { Integer.valueOf(paramMotionEvent.getAction()) }));
    switch (paramMotionEvent.getAction())
    {
    // Action 0 is ACTION_DOWN; below, 1 and 3 are ACTION_UP and ACTION_CANCEL, and 2 is
    // ACTION_MOVE.
    case 0:
      this.downPoint.set(paramMotionEvent.getRawX(), paramMotionEvent.getRawY());
      // 2.1474836E09F marks the last position as not yet taken
      this.lastPoint.set(2.1474836E09F, 2.1474836E09F);
      this.mainActivity.uiHandler.postDelayed(this.mainActivity.voiceStartTask, 350L);
      break;
    case 1:
    case 3:
      if (!MainActivity.dialogShowing) {
        this.mainActivity.uiHandler.removeCallbacks(this.mainActivity.voiceStartTask);
      }
      this.mainActivity.cancelFloatBarDrag();
      if (MainActivity.dialogShowing)
      {
        // Lifting while the dialog is showing ends voice input: a listening recognizer is stopped,
        // and otherwise it is cancelled.
        MainActivity localMainActivity = this.mainActivity;
        if (localMainActivity.floatRecognizerHolder != null)
        {
          try
          {
            if (localMainActivity.floatRecognizerHolder.recognizer.isListening()) {
              localMainActivity.floatRecognizerHolder.recognizer.stopListening();
            } else {
              localMainActivity.floatRecognizerHolder.recognizer.cancel();
            }
          }
          catch (Exception localException)
          {
            Logger.logThrowableWithTag(MainActivity.logTag, localException);
          }
        }
        MainActivity.dialogShowing = false;
        if (ViewCompat.getAlpha(this.mainActivity.mFloatBar) != 1.0F) {
          ViewCompat.setAlpha(this.mainActivity.mFloatBar, 1.0F);
        }
        this.mainActivity.closeFloatVoice();
        break;
      }
      // A release within touchSlop on both axes counts as a tap and opens the voice view.
      if ((Math.abs(f1) < MainActivity.touchSlop) && (Math.abs(f2) < MainActivity.touchSlop)) {
        this.mainActivity.showVoiceView();
      }
      break;
    case 2:
      int j;
      if ((Math.abs(f1) < MainActivity.touchSlop) && (Math.abs(f2) < MainActivity.touchSlop)) {
        j = 1;
      } else {
        j = 0;
      }
      // i is set only while lastPoint still holds the marker, that is, before the drag origin is
      // taken. j is set while the finger is within touchSlop.
      if ((this.lastPoint.x == 2.1474836E09F) || (this.lastPoint.y == 2.1474836E09F)) {
        i = 1;
      }
      // The first move past touchSlop only records the bar's current translation as the drag
      // origin. Positioning starts on the next move, because i was computed before lastPoint was
      // replaced.
      if ((!MainActivity.dialogShowing) && (i != 0) && (j == 0))
      {
        this.lastPoint.x = ViewUtils.getTranslationX((View) this.mainActivity.mFloatBar);
        this.lastPoint.y = ViewUtils.getTranslationY(this.mainActivity.mFloatBar);
      }
      if ((!MainActivity.dialogShowing) && (j == 0) && (i == 0))
      {
        this.mainActivity.uiHandler.removeCallbacks(this.mainActivity.voiceStartTask);
        float f3 = AppUtils.getScreenWidth();
        float f4 = AppUtils.getScreenHeight();
        float f5 = this.lastPoint.x + f1;
        float f6 = this.lastPoint.y + f2;
        // x is limited to 0 through screen width minus toolbarHeight. y above screen height minus
        // twice toolbarHeight is capped there, and a negative y becomes toolbarHeight. Example:
        // width 1080, toolbarHeight 120, origin 500 and dx 700 gives 1200, which is clamped to
        // 960.
        float f7 = f3 - MainActivity.toolbarHeight;
        float f8 = f4 - MainActivity.toolbarHeight * 2;
        if (f5 < 0.0F) {
          f7 = 0.0F;
        } else if (!(f5 > f7)) {
          // A coordinate equal to the marker falls back to two thirds of the screen dimension.
          if (f5 == 2.1474836E09F) {
            f7 = 2.0F * f3 / 3.0F;
          } else {
            f7 = f5;
          }
        }
        if (f6 < 0.0F) {
          f8 = MainActivity.toolbarHeight;
        } else if (!(f6 > f8)) {
          if (f6 == 2.1474836E09F) {
            f8 = 2.0F * f4 / 3.0F;
          } else {
            f8 = f6;
          }
        }
        if (ViewCompat.getAlpha(this.mainActivity.mFloatBar) != 1.0F) {
          ViewCompat.setAlpha(this.mainActivity.mFloatBar, 1.0F);
        }
        ViewUtils.setTranslationXIfChanged(this.mainActivity.mFloatBar, f7);
        ViewUtils.setTranslationYIfChanged(this.mainActivity.mFloatBar, f8);
        try
        {
          if (this.mainActivity.gapView != null)
          {
            // Each drag step restarts rotateAnim on gapView from the beginning.
            this.mainActivity.gapView.clearAnimation();
            this.mainActivity.gapView.startAnimation(this.mainActivity.rotateAnim);
          }
        }
        catch (Exception localException)
        {
          Logger.logThrowableWithTag(MainActivity.logTag, localException);
        }
      }
      break;
    default:
      break;
    }
    // Returning true consumes every event, so this handler keeps receiving the rest of the
    // gesture.
    return true;
  }
}
