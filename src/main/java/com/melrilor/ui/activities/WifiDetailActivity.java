/*
 * Detail screen for one Wi-Fi network, filled from the launching intent's extras: SSID, state,
 * speed, IP, key type and signal. Most buttons don't act themselves. They finish with RESULT_OK
 * and a WIFICMD code for the caller: 0 link, 1 disconnect, 2 three-code link, 3 delete key. The
 * exception is link when no saved configuration, 1001 flag or stored password applies. A password
 * dialog then starts a background connect through WifiConnector and saves the password to WifiDao
 * on success. A background thread started in onCreate can also reveal the delete-key button.
 */
package com.melrilor.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.smbrowser52.R;
import com.melrilor.model.WifiDao;
import com.melrilor.model.items.WifiInfo;
import com.melrilor.ui.view.WifiConnectDialog;
import com.melrilor.util.AppUtils;
import com.melrilor.util.ViewUtils;
import com.melrilor.util.WifiConnector;
import com.galsanix.www.wificonnect.AccessPoint;

import java.util.List;

public class WifiDetailActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String TAG = WifiDetailActivity.class.getSimpleName();
	private TextView titleView = null;
	private TextView stateView = null;
	private TextView signView = null;
	private TextView speedView = null;
	private TextView keyTypeView = null;
	private TextView ipView = null;
	private Button threeLinkButton = null;
	private Button linkButton = null;
	private Button disconnectButton = null;
	Button deleteKeyButton = null;

	private RelativeLayout speedLayout = null;
	private RelativeLayout ipLayout = null;
	WifiConnector wifiHelper;
	private WifiManager wifiManager = null;
	private WifiDao wifiStore = null;
	/**
	 * Bound to the main looper so worker threads can post view changes back to the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate, which requests the same feature again; both calls come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		AppUtils.setTranslucentStatusBar(getWindow());
		setContentView(R.layout.wifi_detail_activity);
		wifiManager = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		wifiHelper = new WifiConnector(wifiManager);
		wifiStore = new WifiDao(this);
		// Extras are required here: bundle is used below without a null check, and onClick reads
		// the same keys again.
		final Bundle bundle = getIntent().getExtras();
		findViewById(R.id.back).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.addWifiTitle);
		stateView = (TextView) findViewById(R.id.wifi_detail_state);
		signView = (TextView) findViewById(R.id.wifi_detail_sign);
		speedView = (TextView) findViewById(R.id.wifi_detail_max_speed);
		keyTypeView = (TextView) findViewById(R.id.wifi_detail_key_type);
		ipView = (TextView) findViewById(R.id.wifi_detail_ip);
		threeLinkButton = (Button) findViewById(R.id.threelink);
		linkButton = (Button) findViewById(R.id.link);
		disconnectButton = (Button) findViewById(R.id.disconnected);
		speedLayout = (RelativeLayout) findViewById(R.id.wifi_speed_layout);
		ipLayout = (RelativeLayout) findViewById(R.id.wifi_ip_layout);
		deleteKeyButton = (Button) findViewById(R.id.delete_key);
		linkButton.setOnClickListener(this);
		threeLinkButton.setOnClickListener(this);
		deleteKeyButton.setOnClickListener(this);
		disconnectButton.setOnClickListener(this);
		// Initial visibility comes from WifiDao; the background lookup below can later show the
		// button but never hides it.
		if (wifiStore.exists(bundle.getString("wifissid")))
			deleteKeyButton.setVisibility(View.VISIBLE);
		else
			deleteKeyButton.setVisibility(View.GONE);
		titleView.setText(getString(R.string.wifi_detail_title,
				bundle.getString("wifissid")));

		// A wifistate of 0, or a missing one since getInt defaults to 0, selects the unconnected
		// layout; any other value selects the connected one.
		if (bundle.getInt("wifistate") == 0) {
			stateView.setText(getString(R.string.wifi_state_unconnect));
			ipLayout.setVisibility(View.GONE);
			speedLayout.setVisibility(View.GONE);
			linkButton.setVisibility(View.VISIBLE);
			disconnectButton.setVisibility(View.GONE);
			threeLinkButton.setVisibility(View.GONE);
			// When the "three" extra equals "three", the same unconnected layout is set and the
			// three-code link button is shown as well.
			if ("three".equals(getIntent().getStringExtra("three"))) {
				stateView.setText(getString(R.string.wifi_state_unconnect));
				ipLayout.setVisibility(View.GONE);
				speedLayout.setVisibility(View.GONE);
				linkButton.setVisibility(View.VISIBLE);
				disconnectButton.setVisibility(View.GONE);
				threeLinkButton.setVisibility(View.VISIBLE);
			}
		} else {
			disconnectButton.setVisibility(View.VISIBLE);
			threeLinkButton.setVisibility(View.GONE);
			linkButton.setVisibility(View.GONE);
			stateView.setText(getString(R.string.wifi_state_connected));
			speedView.setText(bundle.getString("wifispeed"));
			String ip = bundle.getString("wifi_ip");
			// IP 以小端序整数传入，转换为点分十进制
			final int myIpAddress = Integer
					.parseInt(TextUtils.isEmpty(ip) ? "0" : ip);
			ipView.setText((myIpAddress & 0xFF) + "."
					+ ((myIpAddress >> 8) & 0xFF) + "."
					+ ((myIpAddress >> 16) & 0xFF) + "."
					+ ((myIpAddress >> 24) & 0xFF));
			speedLayout.setVisibility(View.VISIBLE);
			ipLayout.setVisibility(View.VISIBLE);
		}

		keyTypeView.setText(bundle.getString("wifikeytype"));
		signView.setText(bundle.getString("wifisign"));

		// 已保存的网络若需要密码，则显示删除密码按钮
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The lookup runs on a worker thread; any exception is only printed, and the
				// button keeps its earlier visibility.
				try {
					String ssid = bundle.getString("wifissid");
					WifiConfiguration configuration = wifiHelper
							.findConfiguredNetworkExact(ssid);
					int wifiType = WifiConnector.getSecurityType(configuration);
					if (wifiType != 0) {
						// View changes must happen on the main thread, so the show is posted
						// through handler.
						handler.post(new Runnable() {
							@Override
							public void run() {
								ViewUtils.show(deleteKeyButton);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	@Override
	protected final String getPageName() {
		return TAG;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns the first saved configuration whose SSID, with every double quote removed, equals
	 * the argument. The argument must therefore be unquoted: a stored "\"Home\"" matches "Home".
	 * Returns null when wifiManager is unset, the list is null or empty, or nothing matches.
	 */
	private WifiConfiguration findConfiguredNetwork(String quotedSSID) {
		if (wifiManager == null) {
			return null;
		}
		WifiManager wm = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> list = wm.getConfiguredNetworks();
		if (list != null && list.size() > 0) {
			for (WifiConfiguration config : list) {
				String ssid = config.SSID == null ? "" : config.SSID.replaceAll("\"", "");
				if (ssid.equals(quotedSSID)) {
					return config;
				}
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// Each case fills data; every case except back ends with setResult before finish.
		Intent data = new Intent();
		final Bundle bundle = getIntent().getExtras();
		final String ssid = bundle.getString("wifissid");
		wifiManager.getConnectionInfo();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.link:// 连接当前的wifi
			// Code 0 asks the caller to connect, and the extras added below say how: a saved
			// network id, an empty password or a stored password.
			data.putExtra("WIFICMD", 0);
			data.putExtra("ssid", ssid);
			AccessPoint mScanDetail = (AccessPoint) getIntent()
					.getParcelableExtra("wifiPoint");
			// A saved configuration takes precedence. A non-negative networkId is returned as
			// wifinetid. Otherwise an empty password is added only when wifihaskey is 1001, so the
			// reply can carry no credential at all.
			WifiConfiguration config = findConfiguredNetwork(ssid);
			if (config != null) {
				int netId = config.networkId;
				if (netId >= 0) {
					data.putExtra("wifinetid", netId);
				} else if (bundle.getInt("wifihaskey") == 1001) {
					data.putExtra("password", "");
				}
				setResult(Activity.RESULT_OK, data);
				finish();
				return;
			}
			// 如果本次扫描到的wifi就是open类型的
			if (bundle.getInt("wifihaskey") == 1001) {
				data.putExtra("password", "");
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
			}
			// 查询数据中是否有该用户之前连接时输入的密码
			WifiInfo ssidInfo = null;
			// WifiDao is recreated if it is null so the stored-password lookup can run; only a
			// non-empty psk is returned as password.
			if (null == wifiStore)
				wifiStore = new WifiDao(this);
			if (null != this.wifiStore) {
				ssidInfo = this.wifiStore.findBySsid(ssid);
			}
			if (ssidInfo != null && !TextUtils.isEmpty(ssidInfo.psk)) {
				data.putExtra("password", ssidInfo.psk);
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
			}
			// Reached only with no saved config, no 1001 flag and no stored password. The listener
			// never calls setResult, so finishing right after it returns RESULT_CANCELED to the
			// caller while the connect attempt continues on its own thread.
			WifiConnectDialog dialog = new WifiConnectDialog(this, ssid,
					mScanDetail, new WifiConnectDialog.OnPasswordEnteredListener() {
						@Override
						public void onPasswordEntered(final String password) {
							new Thread() {
								public void run() {
									try {
										// Waits 500 ms before reading the current connection.
										Thread.sleep(500);
										boolean connected = false;
										if (wifiManager != null) {
											android.net.wifi.WifiInfo connectionInfo = wifiManager
													.getConnectionInfo();
											String quotedInfoSSID;
											if (connectionInfo != null) {
												quotedInfoSSID = connectionInfo
														.getSSID()
														.replaceAll("\"", "");
											} else {
												quotedInfoSSID = "";
											}
											// If the device is already on this SSID (quotes
											// stripped, and not the literal "0x"), nothing more is
											// done; otherwise the current network is disabled
											// before connecting. A null connection info skips both
											// steps.
											if (connectionInfo != null
													&& !TextUtils
															.isEmpty(ssid)) {
												if (!"0x".equals(quotedInfoSSID)
														&& ssid.equals(quotedInfoSSID))
													connected = true;
												if (!connected) {
													wifiManager
															.disableNetwork(connectionInfo
																	.getNetworkId());
												}
											}
										}
										// Only a connectToNetwork result of 2 stores the password,
										// together with the wifissid, wifikeytype and wifisingkey
										// extras, so a later link press can reuse it from WifiDao.
										if (!connected
												&& wifiHelper.connectToNetwork(ssid, password, bundle.getString("wifikeytype")) == 2) {
											wifiStore.save(new WifiInfo(bundle.getString("wifissid"), password, bundle.getString("wifikeytype"), bundle.getString("wifisingkey")));
										}
									}  catch (Exception e) {
										e.printStackTrace();
									}
							}}.start();
							finish();
						}
					});
			dialog.show();

			break;
        case R.id.threelink://三码必连
			// The access point is looked up by SSID in WifiActivity.accessPoints and returned as
			// accessPoint with code 2; unlike the other codes, no ssid extra is added.
			AccessPoint mThreeWifi = WifiActivity.accessPoints.get(bundle.getString("wifissid"));
			data.putExtra("WIFICMD", 2);
			data.putExtra("accessPoint", mThreeWifi);
			setResult(Activity.RESULT_OK, data);
			finish();
			break;
        case R.id.disconnected:
            // Codes 1 and 3 return only the SSID, and the caller carries out the disconnect or the
            // key deletion.
            data.putExtra("ssid", ssid);
            data.putExtra("WIFICMD", 1);
            setResult(Activity.RESULT_OK, data);
            finish();
            break;
        case R.id.delete_key:
            data.putExtra("ssid", ssid);
            data.putExtra("WIFICMD", 3);
            setResult(Activity.RESULT_OK, data);
            finish();
            break;

		default:
			break;
		}

	}

}
