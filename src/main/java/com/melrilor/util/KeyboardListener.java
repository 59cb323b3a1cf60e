/*
 * Global-layout callback that measures the window's visible frame through the watcher's view. It
 * compares that frame with the width and bottom stored on the KeyboardWatcher from the previous
 * layout, reports keyboard shown or hidden to the listener, then saves the new values.
 */
package com.melrilor.util;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

public final class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
   final KeyboardWatcher watcher;
   final KeyboardWatcher.KeyboardListener2 listener;

   public KeyboardListener(KeyboardWatcher watcher, KeyboardWatcher.KeyboardListener2 listener) {
      this.watcher = watcher;
      this.listener = listener;
   }

   @Override
   public final void onGlobalLayout() {
      if (this.watcher.view == null) {
         return;
      }
      Rect currentRect = new Rect();
      if (this.watcher.lastHeight == -1) {
         this.watcher.lastHeight = currentRect.bottom;
      }
      if (this.watcher.lastWidth == -1) {
         this.watcher.lastWidth = currentRect.right;
      }
      this.watcher.view.getWindowVisibleDisplayFrame(currentRect);
      // same width with a shrinking visible height means the keyboard came up
      if (this.watcher.lastWidth == currentRect.right && currentRect.bottom < this.watcher.lastHeight) {
         this.listener.onKeyboardVisibilityChanged(true);
      } else if (this.watcher.lastWidth == currentRect.right && currentRect.bottom > this.watcher.lastHeight) {
         this.listener.onKeyboardVisibilityChanged(false);
      }

      // The baseline updates on every layout, including when the width changed, so a rotation
      // reports nothing and only sets the new reference. Example: bottom 1920 falling to 1100 at
      // equal width reports true.
      this.watcher.lastHeight = currentRect.bottom;
      this.watcher.lastWidth = currentRect.right;
   }
}
