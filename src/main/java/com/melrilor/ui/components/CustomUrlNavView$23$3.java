package com.melrilor.ui.components;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.melrilor.ui.activities.MainActivity;
import com.melrilor.util.AppUtils;
import com.melrilor.util.Logger;

final class CustomUrlNavView$23$3 implements View.OnTouchListener {
	final CustomUrlNavView$23 parent;
	final View targetView;
	private int downX;
	private int edgeThreshold;
	private int tapSlop;

	CustomUrlNavView$23$3(CustomUrlNavView$23 task, View view) {
		parent = task;
		targetView = view;
		downX = 0;
		edgeThreshold = AppUtils.dpToPx(40.0F);
		tapSlop = MainActivity.getTapSlop();
	}

	// Taps on the left edge, the clear area and the right edge of the search box act as buttons.
	public final boolean onTouch(View view, MotionEvent event) {
		try {
			boolean handled = false;
			Logger.logWithTag(CustomUrlNavView.TAG, "onTouch:" + event.getAction());
			int width;
			switch (event.getAction()) {
			case 0:
				width = view.getWidth();
				downX = (int) event.getX();
				// A down in the left or right edge zone is consumed, so the field's own touch
				// handling does not run there.
				if (downX < edgeThreshold || downX > width - edgeThreshold * 2 || downX < edgeThreshold) {
					return true;
				}
				break;
			case 1:
			case 3:
				// A negative slop is read again here in case it was negative when the listener was
				// built.
				if (tapSlop < 0) {
					tapSlop = MainActivity.getTapSlop();
				}

				int upX = (int) event.getX();
				int viewWidth = view.getWidth();
				// Up and cancel (3) both count as a tap when horizontal travel stays under the
				// slop. Example: with 40dp = 120px and a width of 1000px, the left zone is below
				// 120, the clear zone is 760 to 880, and the submit zone is above 880.
				boolean isTap = Math.abs(downX - upX) < tapSlop;
				if (isTap && upX < edgeThreshold) {
					parent.navView.showSearchEnginePopup();
					handled = true;
					return handled;
				}

				if (isTap && upX > viewWidth - edgeThreshold * 2 && upX < viewWidth - edgeThreshold) {
					if (TextUtils.isEmpty(parent.navView.searchInput.getText())) {
						parent.navView.startVoiceInput(targetView);
						handled = true;
						return handled;
					}

					// With text present, the tap clears it, drops the hint and sets the tag to 1.
					// With an empty box, the same zone starts voice input instead.
					parent.navView.searchInput.setTag(1);
					parent.navView.searchInput.setText("");
					parent.navView.searchInput.setHint((CharSequence) null);
					handled = true;
					return handled;
				}

				// Submits the typed text when the box has text. Otherwise it submits the
				// hint, if there is one.
				if (isTap && upX > viewWidth - edgeThreshold) {
					if (parent.navView.hasSearchText()) {
						parent.navView.searchWithCurrentType(
								parent.navView.searchInput.getText().toString());
					} else if (parent.navView.searchInput.getHint() != null) {
						parent.navView.searchWithCurrentType( parent.navView.searchInput.getHint().toString());
					}

					handled = true;
					return handled;
				}

				// A tap anywhere else stops voice listening, and the event still returns false.
				if (isTap && parent.navView.voiceHelper != null) {
					parent.navView.voiceHelper.stopListening();
				}
			case 2:
			default:
				break;
			}
		} catch (Exception ignored) {
			;
		}

		return false;
	}
}
