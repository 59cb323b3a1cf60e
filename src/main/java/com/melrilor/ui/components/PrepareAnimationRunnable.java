/*
 * Work item that prepareAnimation passes to AppUtils.submitTask. It rebuilds the popup's scale
 * animation and, only when a tab was given, sends handler message 9 after 250 ms to schedule the
 * toolbar runnables; any exception is just logged.
 */
package com.melrilor.ui.components;

import com.melrilor.model.items.CustomTabItem;
import com.melrilor.util.Logger;

final class PrepareAnimationRunnable implements Runnable {
  private final NewWindowPopup popup;
  private final CustomTabItem tabItem;
  final int delayMillis;

  PrepareAnimationRunnable(NewWindowPopup newWindowPopup, CustomTabItem customTabItem) {
    popup = newWindowPopup;
    tabItem = customTabItem;
    delayMillis = 250;
  }

  @Override
  public void run() {
    try {
      popup.animation = popup.createScaleAnimation();
      if(tabItem != null) {
        popup.handler.sendEmptyMessageDelayed(9, delayMillis);
      }
    } catch (Exception ex) {
      Logger.logThrowableWithTag(NewWindowPopup.LOG_TAG, ex);
    }
  }
}
