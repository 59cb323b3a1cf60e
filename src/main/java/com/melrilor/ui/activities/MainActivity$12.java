/*
 * Clears the activity's popupShowing flag whenever the popup it is attached to is dismissed, so
 * code that reads the flag sees no popup open.
 */
package com.melrilor.ui.activities;

import android.widget.PopupWindow;

final class MainActivity$12
  implements PopupWindow.OnDismissListener
{
  final MainActivity activity;

  MainActivity$12(MainActivity mainActivity)
  {
    activity = mainActivity;
  }

  @Override
  public final void onDismiss()
  {
    this.activity.popupShowing = false;
  }
}
