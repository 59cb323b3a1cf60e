package com.melrilor.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.smbrowser52.R;
import com.galsanix.www.interactive.WiFiApiRequests;
import com.galsanix.www.interactive.been.Access_Point;
import com.galsanix.www.interactive.been.ApplyAccessPoint;
import com.galsanix.www.interactive.been.ReportWiFis;
import com.galsanix.www.interactive.been.WiFiOccupy;
import com.galsanix.www.interactive.callback.ApplyAccessPointCallback;
import com.galsanix.www.wificonnect.AccessPoint;
import com.galsanix.www.wificonnect.WiFiSdkManager;
import com.galsanix.www.wificonnect.wifiscan.WiFiScanner;
import com.galsanix.www.wificonnect.wifiscan.callback.IWiFiScanCallback;
import com.galsanix.www.wificonnect.wifiscan.constant.WiFiScanErrorType;
import com.galsanix.www.wificonnect.wifiscan.filter.CanConnectAndNeedPasswdWiFiScanResultsFilter;
import com.melrilor.model.WifiDao;
import com.melrilor.util.WifiConnector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * WIFI 列表：扫描附近的热点，点击进入 WifiDetailActivity，按其返回的 WIFICMD 连接(0)、断开(1)、
 * 向服务器申请密码后连接(2)或删除已保存的密码(3)。
 */
public class WifiActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String TAG = WifiActivity.class.getSimpleName();
	private static final String FILTER_NAME = "WifiActivityFilter";
	/** The access points of the last scan by SSID, read by WifiDetailActivity and WifiConnectDialog. */
	public static Map<String, AccessPoint> accessPoints = Collections.synchronizedMap(new LinkedHashMap<String, AccessPoint>());

	private WifiManager wifiManager;
	private WifiConnector wifiConnector;
	private WiFiScanner scanner;
	private ArrayAdapter<AccessPoint> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_activity);
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifiConnector = new WifiConnector(wifiManager);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.wifi_add).setOnClickListener(this);
		findViewById(R.id.wifi_refresh).setOnClickListener(this);
		adapter = new ArrayAdapter<AccessPoint>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				AccessPoint ap = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(ap.getSSID());
				((TextView) view.findViewById(android.R.id.text2)).setText(ap.isConnected(WifiActivity.this)
						? getString(R.string.wifi_state_connected) : ap.getCapabilities());
				return view;
			}
		};
		ListView listView = (ListView) findViewById(R.id.wifi_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		WiFiSdkManager.getInstance().registerFunction(getApplicationContext(), 1);
		scanner = new WiFiScanner(getApplicationContext(), new ScanCallback());
		scanner.addWiFiScanResultsFilter(new CanConnectAndNeedPasswdWiFiScanResultsFilter(FILTER_NAME));
		scanner.forceScan();
		handleCommand(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleCommand(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			handleCommand(data);
		}
	}

	@Override
	protected final String getPageName() {
		return TAG;
	}

	@Override
	protected void onDestroy() {
		scanner.onDestroy();
		WiFiSdkManager.getInstance().unRegisterFunction(getApplicationContext(), 1);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.wifi_add:
			startActivity(new Intent(this, WifiAddActivity.class));
			break;
		case R.id.wifi_refresh:
			scanner.forceScan();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AccessPoint ap = adapter.getItem(position);
		Intent intent = new Intent(this, WifiDetailActivity.class);
		intent.putExtra("wifissid", ap.getSSID());
		intent.putExtra("wifikeytype", ap.getCapabilities());
		intent.putExtra("wifisign", String.valueOf(WifiManager.calculateSignalLevel(ap.getLevel(), 5)));
		intent.putExtra("wifisingkey", ap.getBSSID());
		intent.putExtra("wifiPoint", ap);
		if (ap.isOpenNetwork()) {
			intent.putExtra("wifihaskey", 1001);
		} else if (wifiConnector.findConfiguredNetwork(ap.getSSID()) == null) {
			intent.putExtra("three", "three");
		}
		if (ap.isConnected(this)) {
			WifiInfo info = wifiManager.getConnectionInfo();
			intent.putExtra("wifistate", 1);
			intent.putExtra("wifispeed", info.getLinkSpeed() + WifiInfo.LINK_SPEED_UNITS);
			intent.putExtra("wifi_ip", String.valueOf(info.getIpAddress()));
		}
		startActivityForResult(intent, 1);
	}

	/** Carries out a WIFICMD sent back by WifiDetailActivity or WifiConnectDialog. */
	private void handleCommand(Intent data) {
		if (data == null || !data.hasExtra("WIFICMD")) {
			return;
		}
		String ssid = data.getStringExtra("ssid");
		switch (data.getIntExtra("WIFICMD", -1)) {
		case 0:
			int netId = data.getIntExtra("wifinetid", -1);
			AccessPoint point = data.getParcelableExtra("wifiPoint");
			if (netId >= 0) {
				wifiManager.enableNetwork(netId, true);
			} else {
				AccessPoint ap = accessPoints.get(ssid);
				wifiConnector.connectToNetwork(ssid, data.getStringExtra("password"), ap == null ? "" : ap.getCapabilities());
			}
			if (point != null && point.ismIsShare()) {
				WiFiOccupy occupy = new WiFiOccupy();
				occupy.ssid = point.getSSID();
				occupy.bssid = point.getBSSID();
				occupy.password = point.getmPassword();
				occupy.password_type = point.getCapabilities();
				occupy.share = "1";
				occupy.source = TAG;
				List<WiFiOccupy> list = new ArrayList<WiFiOccupy>();
				list.add(occupy);
				WiFiApiRequests.requestWiFiOccupy(this, list, null);
			}
			break;
		case 1:
			wifiManager.disconnect();
			break;
		case 2:
			AccessPoint three = data.getParcelableExtra("accessPoint");
			if (three != null) {
				ApplyAccessPoint apply = new ApplyAccessPoint();
				apply.ssids = three.getSSID();
				apply.bssids = three.getBSSID();
				WiFiApiRequests.requestApplyAccessPoint(this, apply, new ApplyAccessPointCallback() {
					@Override
					public void onApplySuccess(Access_Point[] points) {
						if (points != null && points.length > 0) {
							wifiConnector.connectToNetwork(points[0].ssid, points[0].password, points[0].password_type);
						}
					}

					@Override
					public void onApplyFailure(int status, String message) {
						Toast.makeText(WifiActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				});
			}
			break;
		case 3:
			WifiConfiguration config = wifiConnector.findConfiguredNetwork(ssid);
			if (config != null) {
				wifiManager.removeNetwork(config.networkId);
				wifiManager.saveConfiguration();
			}
			new WifiDao(this).delete(ssid);
			break;
		default:
			break;
		}
	}

	private final class ScanCallback implements IWiFiScanCallback {
		@Override
		public void onWiFiScanSuccess(HashMap<String, HashMap<String, ArrayList<AccessPoint>>> results, int sourceType) {
			HashMap<String, ArrayList<AccessPoint>> groups = results.get(FILTER_NAME);
			if (groups == null) {
				return;
			}
			accessPoints.clear();
			adapter.clear();
			StringBuilder ssids = new StringBuilder();
			StringBuilder bssids = new StringBuilder();
			StringBuilder capabilities = new StringBuilder();
			for (String key : new String[]{CanConnectAndNeedPasswdWiFiScanResultsFilter.CAN_CONNECT_RESULT_KEY,
					CanConnectAndNeedPasswdWiFiScanResultsFilter.NEED_PASSWD_RESULT_KEY}) {
				for (AccessPoint ap : groups.get(key)) {
					accessPoints.put(ap.getSSID(), ap);
					adapter.add(ap);
					ssids.append(ssids.length() > 0 ? "," : "").append(ap.getSSID());
					bssids.append(bssids.length() > 0 ? "," : "").append(ap.getBSSID());
					capabilities.append(capabilities.length() > 0 ? "," : "").append(ap.getCapabilities());
				}
			}
			if (!TextUtils.isEmpty(ssids)) {
				ReportWiFis report = new ReportWiFis();
				report.ssids = ssids.toString();
				report.bssids = bssids.toString();
				report.capabilities = capabilities.toString();
				WiFiApiRequests.requestReportWiFis(WifiActivity.this, report);
			}
		}

		@Override
		public void onWiFiScanFailed(WiFiScanErrorType errorType, int sourceType) {
			accessPoints.clear();
			adapter.clear();
		}
	}
}
