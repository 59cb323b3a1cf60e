/*
 * Collects an SSID, a security type and a key, then asks WifiConnector to join that network.
 * keyType is set only through KeyTypeDialog, which also shows or hides the key field. On confirm,
 * a key is required only while that field is visible, and keyType is turned into a type string,
 * empty for 0, for connectToNetwork. The screen closes after any attempt, showing a failure toast
 * first when the call returns 0.
 */
package com.melrilor.ui.activities;

import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.melrilor.util.WifiConnector;
import com.melrilor.util.AppUtils;
import com.melrilor.ui.view.KeyTypeDialog;

/**
 * WIFI热点添加界面
 */
public class WifiAddActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String TAG = WifiAddActivity.class.getSimpleName();
	private EditText ssidInput;
	private EditText keyInput;
	/**
	 * Holds 0, 1 or 2 as picked in KeyTypeDialog; below, these map to the none, WEP and WPA
	 * labels.
	 */
	private int keyType=0;
	private TextView keyTypeText=null;
	
	private WifiManager wifiManager=null;
	private WifiConnector wifiConfigurator=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.setTranslucentStatusBar(getWindow());
		// The WifiManager comes from the application context and is passed to WifiConnector.
		wifiManager=(WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		wifiConfigurator=new WifiConnector(wifiManager);
		setContentView(R.layout.wifi_add_activity);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.yes).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.select_key_type).setOnClickListener(this);
		
		ssidInput=(EditText) findViewById(R.id.wifi_add_ssid);
		keyInput=(EditText) findViewById(R.id.wifi_add_key);
		keyTypeText=(TextView) findViewById(R.id.select_key_text);
		keyTypeText.setHint(getString(R.string.wifi_type_title)+" "+getString(R.string.wifi_type_none));
	}

	@Override
	protected final String getPageName() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
			
		case R.id.back:
			finish();
			break;	
			
		case R.id.yes:
			String ssid=ssidInput.getText().toString();
			if (TextUtils.isEmpty(ssid)) {
				Toast.makeText(this, R.string.wifi_add_ssid_empty, Toast.LENGTH_SHORT).show();
				break;
			}
			
			String key="";
			// A hidden key field means no security was chosen, so the key stays empty.
			if (keyInput.getVisibility()==View.VISIBLE) {
				key=keyInput.getText().toString();
				if (TextUtils.isEmpty(key)) {
					Toast.makeText(this, R.string.wifi_add_key_empty, Toast.LENGTH_SHORT).show();
					break;
				}
			}
			
			String type="";
			// The type comes from string resources, so connectToNetwork receives the resource
			// text; any other keyType leaves it empty.
			switch (keyType) {
				case 1:
					type=getString(R.string.wifi_type_wep);
					break;
				case 2:
					type=getString(R.string.wifi_type_wpa);
					break;
				default:
					break;
			}
			// A result of 0 is treated as failure; either way the screen closes afterwards.
			if (wifiConfigurator.connectToNetwork(ssid, key,type)==0) {
				Toast.makeText(this, R.string.wifi_add_fail, Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
		
		case R.id.select_key_type:
			new KeyTypeDialog(this,keyType,new KeyTypeDialog.OnKeyTypeSelectedListener() {
				@Override
				public void onKeyTypeSelected(int position) {
					keyType=position;
					switch (keyType) {
						case 0:
							keyTypeText.setHint(getString(R.string.wifi_type_title)+" "+getString(R.string.wifi_type_none));
							// The key field is cleared when it is hidden, so a key typed earlier
							// is not sent with no security. Switching between WEP and WPA keeps
							// the typed key, because the field is reset only when it was hidden.
							if (keyInput.getVisibility()==View.VISIBLE) {
								keyInput.setVisibility(View.GONE);
								keyInput.setText(null);
							}
							break;
						case 1:
							keyTypeText.setHint(getString(R.string.wifi_type_title)+" "+getString(R.string.wifi_type_wep));
							if (keyInput.getVisibility()==View.GONE) {
								keyInput.setText(null);
								keyInput.setVisibility(View.VISIBLE);
							}
							break;
						case 2:
							keyTypeText.setHint(getString(R.string.wifi_type_title)+" "+getString(R.string.wifi_type_wpa));
							if (keyInput.getVisibility()==View.GONE) {
								keyInput.setText(null);
								keyInput.setVisibility(View.VISIBLE);
							}
							break;
						default:
							break;
					}
				}
			}).show();
			break;
		default:
			break;
		}
	}
}
