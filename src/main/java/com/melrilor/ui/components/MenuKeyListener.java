/*
 * Dismisses its popup when the menu key is pressed while the popup is showing, and consumes that
 * key; every other key is left unhandled.
 */
package com.melrilor.ui.components;

import android.view.KeyEvent;
import android.view.View;

final class MenuKeyListener implements View.OnKeyListener {
    private final NewWindowPopup popup;

    MenuKeyListener(NewWindowPopup newWindowPopup) {
      popup = newWindowPopup;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
      if ((keyCode == KeyEvent.KEYCODE_MENU) && popup.isShowing()) {
        popup.dismiss();
        return true;
      }
      return false;
    }
  }
