/*
 * Shows a dialog that asks for a Wi-Fi password. The dialog is sized to the screen width minus
 * 40dp and opens the soft keyboard. Confirming with non-empty text passes the text to the listener
 * and cancels the dialog; the other button only cancels. The keyboard is hidden after any handled
 * click.
 */
package com.melrilor.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.melrilor.util.AppUtils;

public class WifiPasswordDialog extends Dialog implements View.OnClickListener{
	/**
	 * Called at most once per dialog, and only with non-empty text.
	 */
	public interface OnPasswordConfirmListener{
		public void onPasswordEntered(String password);
	}
	private OnPasswordConfirmListener listener;

	/**
	 * The context must be an Activity, because onCreate casts it to read the display metrics.
	 */
	public WifiPasswordDialog(Context context, OnPasswordConfirmListener listener) {
		super(context, R.style.VoiceListDialog);
		this.context = context;
		this.listener = listener;
	}

	private static String TAG = WifiPasswordDialog.class.getSimpleName();
	private Context context = null;
	private EditText passwordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater factory = getLayoutInflater();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// If 40dp converts to 120px on a 1080px-wide screen, the content is 960px wide.
		int width = dm.widthPixels - AppUtils.dpToPx(40.0F);
		View ll = factory.inflate(R.layout.long_weather_dialog, null);
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the height follows the content.
		ll.setLayoutParams(new ViewGroup.LayoutParams(width, -2));
		passwordEdit = (EditText) ll.findViewById(R.id.wifi_key_edit);
		ll.findViewById(R.id.wifi_connect_no).setOnClickListener(this);
		ll.findViewById(R.id.wifi_connect_yes).setOnClickListener(this);
		setContentView(ll);
			
		AppUtils.showSoftInput2(context, passwordEdit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifi_connect_no:
			cancel();
			break;
		case R.id.wifi_connect_yes:
			String password = passwordEdit.getText().toString();
			// With empty text the dialog stays open and only a toast is shown.
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(context,
						context.getString(R.string.long_city_hint), Toast.LENGTH_SHORT)
						.show();
			} else {
				// The listener runs before the dialog is cancelled and must be non-null, since it
				// is called without a check.
				listener.onPasswordEntered(password);
				cancel();
			}
			break;
		}
		// Runs after every handled click, including the empty-text case where the dialog stays
		// open.
		AppUtils.hideSoftInput(context, passwordEdit);
	}
}
