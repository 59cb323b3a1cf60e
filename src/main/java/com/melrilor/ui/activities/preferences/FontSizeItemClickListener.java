/*
 * Forwards each click on the font size list to the fragment's adapter, so the clicked position
 * becomes the stored font size index.
 */
package com.melrilor.ui.activities.preferences;

import android.view.View;
import android.widget.AdapterView;

final class FontSizeItemClickListener implements AdapterView.OnItemClickListener {
  final FontSizePreferenceFragment fragment;

  FontSizeItemClickListener(FontSizePreferenceFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    fragment.adapter.selectFontSize(position);
  }
}
