/*
 * Click listener for the search type icons. The clicked icon's tag holds its index, which becomes
 * navView.searchType and drives the icons, the hint rotation and the selected background.
 */
package com.melrilor.ui.components;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.android.smbrowser52.R;

final class CustomUrlNavView$23$2 implements View.OnClickListener {
	final CustomUrlNavView$23 parent;
	final LinearLayout layout;

	CustomUrlNavView$23$2(CustomUrlNavView$23 task, LinearLayout searchLayout) {
		parent = task;
		layout = searchLayout;
	}

	public final void onClick(View view) {
		if (view != null && view.getTag() != null) {
			int selected = Integer.valueOf(view.getTag().toString()).intValue();
			parent.navView.searchType = selected;
			parent.navView.updateSearchIcons();
			// An empty box gets tag 0 again, the same value set when the search box is first
			// wired.
			if (TextUtils.isEmpty(parent.navView.searchInput.getText())) {
				parent.navView.searchInput.setTag(0);
			}

			parent.navView.startHintRotation();
			view.setBackgroundResource(R.drawable.ud_v_bg_sel);

			for (int i = 0; i < layout.getChildCount(); ++i) {
				if (i != selected) {
					layout.getChildAt(i).findViewById(R.id.item_img).setBackgroundResource(R.drawable.ud_v_bg);
				}
			}

			// Switching type also stops any running voice capture.
			if (parent.navView.voiceHelper != null) {
				parent.navView.voiceHelper.stopListening();
			}
		}
	}
}
