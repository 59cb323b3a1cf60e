package com.galsanix.www.wificonnect;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.galsanix.www.wificonnect.Utiltools.WiFiUtilTools;

/**
 * 扫描到的一个热点，连同用户连接它时输入的密码及是否分享。
 */
public class AccessPoint implements Parcelable {
	private String ssid;
	private String bssid;
	private String capabilities;
	private int level;
	private String mPassword;
	private boolean mIsShare;

	public AccessPoint(ScanResult result) {
		ssid = result.SSID == null ? "" : result.SSID.replaceAll("\"", "");
		bssid = result.BSSID;
		capabilities = result.capabilities == null ? "" : result.capabilities;
		level = result.level;
	}

	protected AccessPoint(Parcel in) {
		ssid = in.readString();
		bssid = in.readString();
		capabilities = in.readString();
		level = in.readInt();
		mPassword = in.readString();
		mIsShare = in.readInt() != 0;
	}

	public String getSSID() {
		return ssid;
	}

	public String getBSSID() {
		return bssid;
	}

	public String getCapabilities() {
		return capabilities;
	}

	public int getLevel() {
		return level;
	}

	public String getmPassword() {
		return mPassword;
	}

	public boolean ismIsShare() {
		return mIsShare;
	}

	public void setmPassword(String password) {
		mPassword = password;
	}

	public void setmIsShare(boolean isShare) {
		mIsShare = isShare;
	}

	/** Kept for WifiConnectDialog; the connect method is not used. */
	public void setmConnectMethod(int connectMethod) {
	}

	/** A network without WEP, PSK or EAP in its capabilities needs no password. */
	public boolean isOpenNetwork() {
		return !(capabilities.contains("WEP") || capabilities.contains("PSK") || capabilities.contains("EAP"));
	}

	/** Whether the device is connected to this network now. */
	public boolean isConnected(Context context) {
		if (context == null) return false;
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
		return info != null && info.getSSID() != null && info.getNetworkId() != -1
				&& WiFiUtilTools.isEqualSSID(ssid, info.getSSID(), true, false);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ssid);
		dest.writeString(bssid);
		dest.writeString(capabilities);
		dest.writeInt(level);
		dest.writeString(mPassword);
		dest.writeInt(mIsShare ? 1 : 0);
	}

	public static final Creator<AccessPoint> CREATOR = new Creator<AccessPoint>() {
		@Override
		public AccessPoint createFromParcel(Parcel in) {
			return new AccessPoint(in);
		}

		@Override
		public AccessPoint[] newArray(int size) {
			return new AccessPoint[size];
		}
	};
}
