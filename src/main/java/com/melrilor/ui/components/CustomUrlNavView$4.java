package com.melrilor.ui.components;

import android.view.View;
import android.widget.ImageView;

import com.android.smbrowser52.R;

final class CustomUrlNavView$4 implements View.OnClickListener {
	final CustomUrlNavView navView;

	CustomUrlNavView$4(CustomUrlNavView view) {
		navView = view;
	}

	public final void onClick(View view) {
		if (view != null && view.getTag() != null) {
			ImageView itemImage = (ImageView) view.findViewById(R.id.item_img);
			// Tag "0" changes state only when hotWordLayout exists. It then clears the old words,
			// switches to the right icon, sets the tag to 1 and starts hot rotation.
			if ("0".equals(view.getTag().toString())) {
				if (navView.hotWordLayout != null) {
					navView.clearHotWords();
					itemImage.setImageResource(R.drawable.ud_hot_right);
					view.setTag(1);
					navView.startHotRotation();
				}
			} else {
				navView.animateHotWords(false);
				itemImage.setImageResource(R.drawable.ud_hot_left);
				view.setTag(0);
			}

			// The padding is reset in both branches.
			itemImage.setPadding(0, 0, 0, 0);
		}

	}
}
