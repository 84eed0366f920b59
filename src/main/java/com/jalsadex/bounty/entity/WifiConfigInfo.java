package com.jalsadex.bounty.entity;

/**
 * The home network chosen for a garden (SSID and password) and the SSID the phone was on.
 */
public class WifiConfigInfo {

	private String ssid;
	private String passwd;
	private String currentWifiSsid;

	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public String getPasswd() {
		return passwd;
	}
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	public void setCurrentWifiSsid(String currentWifiSsid) {
		this.currentWifiSsid = currentWifiSsid;
	}
}
