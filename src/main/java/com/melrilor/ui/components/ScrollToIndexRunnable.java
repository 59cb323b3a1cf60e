/*
 * Smoothly scrolls the popup's list to popup.index as read when the runnable runs, not when it was
 * posted; an exception is only logged.
 */
package com.melrilor.ui.components;

import com.melrilor.util.Logger;

final class ScrollToIndexRunnable implements Runnable {
  private final NewWindowPopup popup;
  ScrollToIndexRunnable(NewWindowPopup newWindowPopup) {
    popup = newWindowPopup;
  }

  @Override
  public void run() {
    try {
      popup.listView.smoothScrollToPosition(popup.index);
    } catch (Exception ex) {
      Logger.logThrowableWithTag(NewWindowPopup.LOG_TAG, ex);
    }
  }
}
