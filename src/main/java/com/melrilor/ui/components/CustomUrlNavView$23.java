/*
 * Runnable that wires the search page found at navView.pages index 1. It restores each search
 * type's hint index from preferences, falling back to navView.hotIndex. It then finds the hot word
 * views and the search box, sets their starting tags to 0, and attaches listeners for the type
 * icons, edge taps, the keyboard search action and text changes. It ends by sending message 3 to
 * uiHandler after 10 ms, and it logs any error.
 */
package com.melrilor.ui.components;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.smbrowser52.R;
import com.melrilor.app.BrowserSession;
import com.melrilor.util.Logger;

final class CustomUrlNavView$23 implements Runnable {
	final CustomUrlNavView navView;
	final int pageIndex;

	CustomUrlNavView$23(CustomUrlNavView view) {
		navView = view;
		pageIndex = 1;
	}

	public final void run() {
		try {
			View page = (View) navView.pages.get(this.pageIndex);
			// A missing page leaves everything unwired and sends no message.
			if (page != null) {
				for (int i = 0; i < CustomUrlNavView.SEARCH_TYPE_KEYS.length; ++i) {
					navView.searchHintIndex[i] = BrowserSession.getInstance().prefs
							.getInt(CustomUrlNavView.SEARCH_TYPE_KEYS[i], navView.hotIndex[i]);
				}

				LinearLayout searchLayout = (LinearLayout) page.findViewById(R.id.ud_search_layout);
				View hotButton = page.findViewById(R.id.ud_hot_btn);
				navView.hotWordScroll = (CustomHorizontalScrollView) page.findViewById(R.id.ud_search_hot_scroll);
				navView.hotWordLayout = (LinearLayout) page.findViewById(R.id.ud_search_hot_bar);
				navView.hotWordScroll.setSmoothScrollingEnabled(true);
				navView.hotWordScroll.setOnScrollListener(new CustomUrlNavView$23$1(this));
				navView.searchInput = (EditText) page.findViewById(R.id.ud_search_edit);
				navView.searchInput.setTag(0);
				navView.startHintRotation();
				hotButton.setTag(0);
				hotButton.setOnClickListener(new CustomUrlNavView$4(navView));
				CustomUrlNavView$23$2 typeClickListener = new CustomUrlNavView$23$2(this, searchLayout);

				for (int i = 0; i < searchLayout.getChildCount(); ++i) {
					View itemImage = searchLayout.getChildAt(i).findViewById(R.id.item_img);
					// Each icon's tag is its child index, which the shared click listener reads
					// back as the search type.
					itemImage.setTag(i);
					itemImage.setOnClickListener(typeClickListener);
				}

				navView.searchInput.setOnTouchListener(new CustomUrlNavView$23$3(this, page));
				navView.searchInput.setOnEditorActionListener(new CustomUrlNavView$23$4(this));
				CustomUrlNavView$23$5 textWatcher = new CustomUrlNavView$23$5(this);
				navView.searchInput.addTextChangedListener(textWatcher);
				navView.uiHandler.sendEmptyMessageDelayed(3, 10L);
			}
		} catch (Exception e) {
			Logger.logThrowableWithTag(CustomUrlNavView.TAG, e);
		}

	}
}
