/*
 * Event handler passed to AnimateToRunnable; when invoked, it restarts the popup's current scale
 * animation on the main layout, and on error it prints the stack trace.
 */
package com.melrilor.ui.components;

import com.melrilor.event.EventHandler;

final class ShowAnimationCallback implements EventHandler {
    private final NewWindowPopup popup;

    ShowAnimationCallback(NewWindowPopup newWindowPopup) {
      popup = newWindowPopup;
    }

    @Override
    public void handle(Object... params) {
      try {
        popup.mainLayout.clearAnimation();
        popup.mainLayout.startAnimation(popup.animation);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
