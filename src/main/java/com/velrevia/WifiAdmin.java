/*
 * Wraps the system Wi-Fi and connectivity services for one Context. It scans for access points,
 * finds the security capabilities string of a named SSID, and reports network and Wi-Fi connection
 * state. The connection info is read once in the constructor, so getConnectedSsid reports the
 * state at construction rather than later changes.
 */
package com.velrevia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiAdmin {
	String TAG="WifiAdmin";
	/**
	 * Null until scanNetworks has run.
	 */
	private List<ScanResult> scanResults;
	private List<WifiConfiguration> configuredNetworks;
	// 定义一个WifiManager对象
	private WifiManager wifiManager;
	// 定义一个WifiInfo对象
	private WifiInfo wifiInfo;
	private Context context;

	public WifiAdmin(Context context) {
		// 取得WifiManager对象
		this.wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
		this.context=context;
		// 取得WifiInfo对象
		this.wifiInfo = this.wifiManager.getConnectionInfo();
	}

	/**
	 * Triggers its own scan first. WifiManager.startScan is asynchronous and getScanResults
	 * returns the latest stored list, so matches may come from an earlier scan. Quotes are
	 * stripped before comparing: a result SSID of "\"Home\"" matches "Home". The first match wins,
	 * and null means no match.
	 */
	public String getCapabilitiesForSsid(String ssid) {
		scanNetworks();
		if (scanResults != null) {
		for (int i = 0; i < scanResults.size(); i++) {
			if (scanResults.get(i).SSID.toString().replace("\"", "").equals(ssid)) {
				return scanResults.get(i).capabilities;
			}
		}
		}
		return null;
	}

	/**
	 * True only when an active network exists and reports itself both connected and available,
	 * whatever its transport.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnected()
				|| !networkInfo.isAvailable()) {
			return false;
		}
		return true;
	}

	// 扫描获取可用网络
	public void scanNetworks() {
		// 开始扫描网络
		wifiManager.startScan();
		// 得到扫描结果
		this.scanResults = wifiManager.getScanResults();
		configuredNetworks = wifiManager.getConfiguredNetworks();// 得到配置好的网络信息
	}

	public boolean isWifiConnected() {
		boolean conneted = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			conneted = false;
		} else {
			NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (ni == null) {
				conneted = false;
			} else {
				// CONNECTING counts as connected, so this can be true before traffic can flow.
				conneted = ni.getState() == NetworkInfo.State.CONNECTED || ni.getState() == NetworkInfo.State.CONNECTING;
			}
		}
		return conneted;
	}

	public String getConnectedSsid() {
		// Returns the literal string "NULL" rather than null when no info was captured. getSSID
		// quotes names that decode as UTF-8.
		return wifiInfo == null ? "NULL" : wifiInfo.getSSID();
	}

}
