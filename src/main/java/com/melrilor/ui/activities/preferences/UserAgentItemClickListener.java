package com.melrilor.ui.activities.preferences;

import android.view.View;
import android.widget.AdapterView;

final class UserAgentItemClickListener implements AdapterView.OnItemClickListener {
  final BrowserUaPreferenceFragment fragment;

  UserAgentItemClickListener(BrowserUaPreferenceFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The position is stored directly as the user agent id.
    fragment.adapter.selectUserAgent(position);
  }
}
