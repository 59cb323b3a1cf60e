/*
 * Closes every tab except the one at the tab list's current position, then hides the close-all
 * bar, refreshes the tab cards and reselects the session's current tab in the popup.
 */
package com.melrilor.ui.components;

import android.view.View;

import com.melrilor.app.BrowserSession;
import com.melrilor.model.items.CustomTabItem;
import com.melrilor.ui.activities.MainActivity;

final class CloseAllClickListener implements View.OnClickListener {
    private final NewWindowPopup popup;

    CloseAllClickListener(NewWindowPopup newWindowPopup) {
      popup = newWindowPopup;
    }

    @Override
    public void onClick(View v) {
      // Counts down from the last index so that closing a higher index never moves the lower
      // indexes still to be visited.
      int position = MainActivity.getTabCount() - 1;
      int cTab = popup.listView.getCurrentPosition();
      while (position >= 0) {
        if (position != cTab) {
          MainActivity.instance.closeTabById(position, false, true);
        }
        position--;
      }

      popup.setCloseAllVisible(false);
      popup.adapter.notifyDataSetChanged();
      CustomTabItem crt = BrowserSession.getInstance().currentTab;
      if (crt != null) {
        popup.selectTab(crt);
      }
    }
  }
