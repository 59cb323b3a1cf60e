/*
 * Password dialog for joining a Wi-Fi network: it shows the SSID, takes a key and a share flag,
 * then launches WifiActivity with the SSID and password. On confirm with a non-empty key, the
 * access point cached in WifiActivity for that SSID gets the key, share flag and connect method 2
 * and is attached to the intent, but only when no exact configured network with that SSID exists.
 * The listener then receives the key and the dialog closes.
 */
package com.melrilor.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.melrilor.ui.activities.WifiActivity;
import com.melrilor.util.AppUtils;
import com.melrilor.util.WifiConnector;
import com.galsanix.www.wificonnect.AccessPoint;

/**
 * WIFI连接输入密码对话框
 */
public class WifiConnectDialog extends Dialog implements View.OnClickListener {
	private static String TAG = WifiConnectDialog.class.getSimpleName();
	private Context context;
	private OnPasswordEnteredListener listener;
	private EditText keyEdit;
	private CheckBox shareCheckBox;
	private TextView infoTitle;
	private String ssid;
	private AccessPoint accessPoint;
	private WifiConnector wifiHelper;
	public WifiConnectDialog(Context context, String ssid, AccessPoint accessPoint, OnPasswordEnteredListener listener) {
		super(context, R.style.VoiceListDialog);
		this.context = context;
		this.listener = listener;
		this.ssid = ssid;
		this.accessPoint = accessPoint;
		// The connector wraps the system Wi-Fi manager and is used on confirm to look for an
		// existing configuration of this SSID.
		this.wifiHelper = new WifiConnector((WifiManager)context.getSystemService(Context.WIFI_SERVICE));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater =  getLayoutInflater();

		// Get screen size
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// The dialog width is the screen width less 40dp; the context must be an Activity for the
		// metrics lookup.
		int layoutWidth = displayMetrics.widthPixels - AppUtils.dpToPx(40.0F);

		View layout = inflater.inflate(R.layout.wifi_connect_dialog, null);
		layout.setLayoutParams(new ViewGroup.LayoutParams(layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

		keyEdit = (EditText) layout.findViewById(R.id.wifi_key_edit);
		infoTitle = (TextView) layout.findViewById(R.id.wifi_info_title);
		shareCheckBox = (CheckBox) layout.findViewById(R.id.checkbox_share_wifi);
		infoTitle.setText(ssid);
		layout.findViewById(R.id.wifi_connect_no).setOnClickListener(this);
		layout.findViewById(R.id.wifi_connect_yes).setOnClickListener(this);

		setContentView(layout);

		// The keyboard is requested once the content is set, so the key can be typed right away.
		AppUtils.showSoftInput2(context, keyEdit);
	}

	@Override
	public void onClick(View view) {
		// The keyboard is hidden before either button is handled.
		AppUtils.hideSoftInput(context, keyEdit);

		switch(view.getId()) {
		case R.id.wifi_connect_no:
			cancel();
			break;
		case R.id.wifi_connect_yes:
			String key = keyEdit.getText().toString();

			// An empty key shows a hint toast and keeps the dialog open.
			if(TextUtils.isEmpty(key)) {
				Toast.makeText(context, context.getString(R.string.wifi_key_hint), Toast.LENGTH_SHORT).show();
				break;
			}

            Intent intent = new Intent(context, WifiActivity.class);

            // The constructor's access point is replaced by the one stored for this SSID, which
            // may be null.
            accessPoint = WifiActivity.accessPoints.get(ssid);
            if(accessPoint != null && wifiHelper.findConfiguredNetworkExact(ssid) == null) {
            	accessPoint.setmIsShare(shareCheckBox.isChecked());
            	accessPoint.setmConnectMethod(2);
            	accessPoint.setmPassword(key);
            	intent.putExtra("wifiPoint", accessPoint);
            }
            // The command, SSID and password extras are sent whether or not an access point was
            // attached.
            intent.putExtra("WIFICMD", 0);
            intent.putExtra("ssid", ssid);
            intent.putExtra("password", key);
            context.startActivity(intent);

            // The listener is notified only after the Wi-Fi activity has been started.
            listener.onPasswordEntered(key);
            dismiss();
			break;
		}
	}

	public interface OnPasswordEnteredListener {
		public void onPasswordEntered(String key);
	}
}
