/*
 * Holds one Wi-Fi network's ssid, key, key management string, signal level and network id. Every
 * constructor that takes an ssid passes it through setSsid, so such an ssid is never null; the
 * no-argument constructor leaves it null.
 */
package com.melrilor.model.items;

public class WifiInfo {
	public String ssid;
	public String psk;
	public String keymgmt;
	public String singkey;
	public int netid;
	public int level;
	
	public WifiInfo(){};
	public WifiInfo(String ssid,String psk,String kemgmt) {
		setSsid(ssid);
		this.psk = psk;
		this.keymgmt = kemgmt;
	}
	
	/**
	 * singkey is set only here and has no accessor.
	 */
	public WifiInfo(String ssid,String psk,String kemgmt,String singkey) {
		setSsid(ssid);
		this.psk = psk;
		this.keymgmt = kemgmt;
		this.singkey = singkey;
	}
	
	public WifiInfo(String ssid,String kemgmt, int level) {
		setSsid(ssid);
		this.keymgmt = kemgmt;
		this.level = level;
	}
	
	public WifiInfo(String ssid,String psk,String kemgmt, int level) {
		setSsid(ssid);
		this.psk = psk;
		this.keymgmt = kemgmt;
		this.level = level;
	}
	
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		// replaceAll removes every double quote, not just surrounding ones: "Home" becomes Home
		// and a"b becomes ab; null becomes the empty string.
		this.ssid = ssid == null ? "":ssid.replaceAll("\"", "");
	}
	public String getPsk() {
		return psk;
	}
	public void setPsk(String psk) {
		this.psk = psk;
	}
	public String getKeymgmt() {
		return keymgmt;
	}
	public void setKeymgmt(String keymgmt) {
		this.keymgmt = keymgmt;
	}
	public int getNetid() {
		return netid;
	}
	public void setNetid(int netid) {
		this.netid = netid;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	
}
