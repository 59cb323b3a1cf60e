/*
 * Voice recognition listener that turns recognizer callbacks into changes on the voice panel. It
 * scales the microphone icon with volume, shows status or error text, spins a loading icon and
 * writes recognized text into the search box. Most of these changes are posted to
 * navView.mainHandler with a 0 or 10 ms delay instead of being made inside the callback. The
 * icon's current scale is kept in its view tag, so repeating an equal scale posts nothing. Results
 * and cancels both hide the loading icon, the status text and the voice view.
 */
package com.melrilor.ui.components;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.util.Logger;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

final class CustomUrlNavView$2 implements VoiceHelper.VoiceListener {
	final CustomUrlNavView navView;
	final View voiceView;
	final View errorView;
	private ImageView vosIcon;
	private TextView errorText;
	ImageView loadingIcon;
	private int iconWidth;
	private int iconHeight;
	private Runnable hideErrorTask;

	CustomUrlNavView$2(CustomUrlNavView view, View voice, View error) {
		navView = view;
		voiceView = voice;
		errorView = error;
		vosIcon = (ImageView) voiceView.findViewById(R.id.ud_vos_s);
		errorText = (TextView) errorView.findViewById(R.id.ud_search_vos_err_text);
		loadingIcon = (ImageView) voiceView.findViewById(R.id.ud_vos_vos_r);
		// Width and height are read once, here. If the icon is not laid out yet they are 0, and
		// every later rescale uses these values.
		iconWidth = vosIcon.getWidth();
		iconHeight = vosIcon.getHeight();
		hideErrorTask = new Runnable() {
			public final void run() {
				errorText.setVisibility(View.GONE);
			}
		};
	}

	public final void onResult(RecognizerResult result, boolean isLast) {
		try {
			setIconScale(1.0F);
			hideLoadingDelayed();
			VoiceHelper.VoiceResultParser parser = null;
			String text = parser.parseResult(result.getResultString());
			if (!TextUtils.isEmpty(text)) {
				navView.mainHandler.postDelayed(new CustomUrlNavView$2$3(this, text), 0L);
			}
		} catch (Exception e) {
			Logger.logThrowableWithTag(CustomUrlNavView.TAG, e);
		} finally {
			setErrorText(errorText, false, 0);
			hideLoadingDelayed();
			hideViewDelayed(voiceView);
		}

	}

	public final void onError(SpeechError error) {
		setIconScale(1.0F);
		hideLoadingDelayed();
		errorText.postDelayed(new Runnable() {
			public final void run() {
				errorText.setText(error.getErrorDescription());
			}
		}, 10L);
	}

	public final void onEndOfSpeech() {
		setIconScale(1.0F);
		setErrorText(errorText, true, R.string.vos_error_find);
		navView.mainHandler.postDelayed(new CustomUrlNavView$2$8(this), 10L);
	}

	public final void onBeginOfSpeech() {
		setIconScale(1.0F);
		setErrorText(errorText, true, R.string.vos_error_ready);
	}

	public final void onEvent(int eventType, int arg1, int arg2, Bundle extras) {
	}

	public final void onVolumeChanged(int volume, byte[] data) {
		// Volume maps to scale 1 + round(volume/6)/10. Volume 30 gives 1.5, volume 3 gives
		// round(0.5)=1 and so 1.1, and volume 0 gives 1.0.
		setIconScale(1.0F + (float) Math.round((float) volume / 6.0F) / 10.0F);
	}

	public final void onCancel() {
		setIconScale(1.0F);
		setErrorText(errorText, false, 0);
		hideLoadingDelayed();
		if (voiceView.getVisibility() == View.VISIBLE) {
			voiceView.setVisibility(View.GONE);
		}

	}

	private void setIconScale(float scale) {
		// A missing tag counts as scale 0, so the first call posts a rescale even when it asks for
		// 1.0.
		float current = (float) (this.vosIcon.getTag() == null ? 0 : ((Float) this.vosIcon.getTag()).floatValue());
		if (current != scale) {
			ImageView icon = this.vosIcon;
			int width = this.iconWidth;
			int height = this.iconHeight;
			navView.mainHandler.postDelayed(new CustomUrlNavView$2$5(this, icon, scale, width, height), 0L);
			// The tag is set at once while the rescale runs later, so the next comparison already
			// sees the new value.
			this.vosIcon.setTag(Float.valueOf(scale));
		}

	}

	private void hideViewDelayed(final View view) {
		navView.mainHandler.postDelayed(new Runnable() {
			public final void run() {
				if (view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.GONE);
				}

			}
		}, 0L);
	}

	private void setErrorText(final TextView textView, final boolean show, final int textId) {
		navView.mainHandler.postDelayed(new Runnable() {
			public final void run() {
				if (show) {
					if (textView.getVisibility() == View.GONE) {
						textView.setVisibility(View.VISIBLE);
					}

					textView.setText(textId);
				} else if (textView.getVisibility() == View.VISIBLE) {
					textView.setVisibility(View.GONE);
				}

			}
		}, 0L);
	}

	private void hideLoadingDelayed() {
		navView.mainHandler.postDelayed(new Runnable() {
			public final void run() {
				loadingIcon.clearAnimation();
				loadingIcon.setVisibility(View.GONE);
			}
		}, 10L);
	}
}
