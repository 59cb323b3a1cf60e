/*
 * Handles the new-window button by logging the request, opening a tab through the main activity
 * and then setting the popup's pendingNewTab flag.
 */
package com.melrilor.ui.components;

import android.view.View;

import com.melrilor.ui.activities.MainActivity;
import com.melrilor.util.Logger;

final class NewWindowClickListener implements View.OnClickListener {
    private final NewWindowPopup popup;

    NewWindowClickListener(NewWindowPopup newWindowPopup) {
      popup = newWindowPopup;
    }

    @Override
    public void onClick(View v) {
      boolean noHistory = false;
      Logger.logWarning(NewWindowPopup.LOG_TAG, String.format("procNewTab nohis:%b", noHistory));
      // With noHistory false, the addHomeTab branch is the one taken.
      if (noHistory) {
        MainActivity.instance.addTab2(null, true, true, -1, true);
      } else {
        MainActivity.instance.addHomeTab();
      }
      popup.pendingNewTab = true;
    }
  }
