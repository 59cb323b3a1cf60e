/*
 * Carries a KeyboardWatcher together with a View in two final fields, with no behavior of its own.
 */
package com.melrilor.util;

import android.view.View;

public final class KeyboardLayoutRemover {
   public final KeyboardWatcher watcher;
   public final View view;

   public KeyboardLayoutRemover(KeyboardWatcher watcher, View view) {
      this.watcher = watcher;
      this.view = view;
   }
}
