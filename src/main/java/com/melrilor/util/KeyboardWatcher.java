/*
 * Shared state for KeyboardListener: the observed view, an assignable layout listener, and the
 * last visible-frame width and bottom, where -1 means not yet measured.
 */
package com.melrilor.util;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;

public final class KeyboardWatcher {
   @NonNull
   public final View view;
   public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
   int lastWidth = -1;
   int lastHeight = -1;

   public KeyboardWatcher(@NonNull View view) {
      this.view = view;
   }

   public interface KeyboardListener2 {
      void onKeyboardVisibilityChanged(boolean visible);
   }
}
