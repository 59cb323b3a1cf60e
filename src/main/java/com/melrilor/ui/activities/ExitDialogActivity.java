/*
 * Asks the user to confirm leaving, with checkboxes for clearing history and for not asking again.
 * Both boxes start from saved preferences. OK writes back only the values that changed and returns
 * both as extras on a RESULT_OK intent; Cancel finishes without setting a result.
 */
package com.melrilor.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.android.smbrowser52.R;
import com.huohou.media.SystemUiHelper;
import com.melrilor.app.BrowserSession;
import com.melrilor.util.Logger;

public class ExitDialogActivity extends BaseActivity {

	private static final String TAG = ExitDialogActivity.class.getSimpleName();

	@Override
	protected final String getPageName() {
		return TAG;
	}

	private CheckBox clearHistoryBox, rememberBox;
	private boolean clearHistory = false;
	private boolean dontPrompt = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		if (SystemUiHelper.hasSmartBar()) {
			// Requested before setContentView, as Android requires.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			SystemUiHelper.hideNavigationBar(window.getDecorView());
		}

		setContentView(R.layout.exit_dialog);

		final WindowManager.LayoutParams params = window.getAttributes();
		if (params != null) {
			// Full screen width, with height wrapping the dialog content.
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(params);
		}
		Button okBtn = (Button) findViewById(R.id.edlg_ok);
		Button cancelBtn = (Button) findViewById(R.id.edlg_cancel);
		clearHistoryBox = (CheckBox) findViewById(R.id.edlg_cbClearHis);
		rememberBox = (CheckBox) findViewById(R.id.edlg_cbRemember);

		// Both flags stay false when the session or its preferences are unavailable.
		if (BrowserSession.getInstance() != null
				&& BrowserSession.getInstance().prefs != null) {
			clearHistory = BrowserSession.getInstance().prefs
					.getBoolean("EXIT_CLEAR_HISTORY", false);
			dontPrompt = BrowserSession.getInstance().prefs
					.getBoolean("EXIT_DONT_PROMPT", false);
		}

		clearHistoryBox.setChecked(clearHistory);
		rememberBox.setChecked(dontPrompt);

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// These locals shadow the fields, and the fields keep the values loaded at start.
				// Comparing the two means unchanged preferences are not rewritten.
				boolean clearHistory = clearHistoryBox.isChecked();
				boolean dontPrompt = rememberBox.isChecked();
				try {
					if (clearHistory != ExitDialogActivity.this.clearHistory) {
						BrowserSession
								.getInstance()
								.prefs
								.edit()
								.putBoolean("EXIT_CLEAR_HISTORY", clearHistory)
								.commit();
					}
					if (dontPrompt != ExitDialogActivity.this.dontPrompt) {
						BrowserSession.getInstance().prefs.edit()
								.putBoolean("EXIT_DONT_PROMPT", dontPrompt)
								.commit();
					}
				} catch (Exception e) {
					// A failed save is only logged; the result intent is still returned with the
					// chosen values.
					Logger.logThrowableWithTag(TAG, e);
				}
				Intent intent = new Intent();
				intent.setClass(ExitDialogActivity.this, MainActivity.class);
				intent.putExtra("EXIT_CLEAR_HISTORY", clearHistory);
				intent.putExtra("EXIT_DONT_PROMPT", dontPrompt);
				ExitDialogActivity.this.setResult(RESULT_OK, intent);
				ExitDialogActivity.this.finish();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No result is set, so the caller receives the activity's default RESULT_CANCELED.
				ExitDialogActivity.this.finish();
			}

		});

	}
}
