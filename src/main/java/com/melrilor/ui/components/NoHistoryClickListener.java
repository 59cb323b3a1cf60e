/*
 * Handles the no-history button by logging the request, adding a tab through the main activity's
 * addTab2 and then setting the popup's pendingNewTab flag.
 */
package com.melrilor.ui.components;

import android.view.View;

import com.melrilor.ui.activities.MainActivity;
import com.melrilor.util.Logger;

final class NoHistoryClickListener implements View.OnClickListener {
    private final NewWindowPopup popup;

    NoHistoryClickListener(NewWindowPopup newWindowPopup) {
      popup = newWindowPopup;
    }

    @Override
    public void onClick(View v) {
      boolean noHistory = true;
      Logger.logWarning(NewWindowPopup.LOG_TAG, String.format("procNewTab nohis:%b", noHistory));
      // With noHistory true, the addTab2 branch is the one taken.
      if (noHistory) {
        MainActivity.instance.addTab2(null, true, true, -1, true);
      } else {
        MainActivity.instance.addHomeTab();
      }
      popup.pendingNewTab = true;
    }
  }
