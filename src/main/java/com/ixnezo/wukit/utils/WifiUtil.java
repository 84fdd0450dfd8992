package com.ixnezo.wukit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * The phone's Wi-Fi for smart config: state checks, and for the access-point mode turning the
 * station off, the phone's own access point on, and back.
 */
public class WifiUtil {
	/** getAuthType results. */
	public static final int AUTH_OPEN = 0;
	public static final int AUTH_WEP = 1;
	public static final int AUTH_WPA = 2;
	public static final int AUTH_WPA2 = 3;

	private WifiManager wifiManager;
	private ConnectivityManager connManager;
	private int savedNetId = -1;

	public WifiUtil(Context ctx) {
		wifiManager = (WifiManager)ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		connManager = (ConnectivityManager)ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	public int getWifiState() {
		return wifiManager.getWifiState();
	}
	public boolean isWifiEnable() {
		return wifiManager.isWifiEnabled();
	}
	public boolean isWifiConnected() {
		NetworkInfo ni = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return ni != null && ni.isConnected();
	}
	private ScanResult findScan(String ssid) {
		for (ScanResult r : wifiManager.getScanResults()) {
			if (ssid.equals(r.SSID))
				return r;
		}
		return null;
	}
	/**
	 * True when the last scan saw this network on 5 GHz, which the devices cannot join.
	 */
	public boolean isIn5GFreq(String ssid) {
		ScanResult r = findScan(ssid);
		return r != null && r.frequency > 4900;
	}
	public int getAuthType(String ssid) {
		ScanResult r = findScan(ssid);
		String caps = r != null && r.capabilities != null?r.capabilities:"";
		return caps.contains("WPA2")?AUTH_WPA2:caps.contains("WPA")?AUTH_WPA:caps.contains("WEP")?AUTH_WEP:AUTH_OPEN;
	}
	/**
	 * Remembers the current network so openWifi can rejoin it.
	 */
	public void saveWifiConfig() {
		savedNetId = wifiManager.getConnectionInfo().getNetworkId();
	}
	public void closeWifi() {
		wifiManager.setWifiEnabled(false);
	}
	public void openWifi() {
		wifiManager.setWifiEnabled(true);
		if (savedNetId != -1)
			wifiManager.enableNetwork(savedNetId,true);
	}
	public boolean startAp(String ssid,String pwd) {
		WifiConfiguration conf = new WifiConfiguration();
		conf.SSID = ssid;
		conf.preSharedKey = pwd;
		conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		return setWifiAp(conf,true);
	}
	public void closeWifiAp() {
		setWifiAp(null,false);
	}
	/**
	 * The access point is switched through WifiManager's hidden setWifiApEnabled; false where the
	 * system has none.
	 */
	private boolean setWifiAp(WifiConfiguration conf,boolean enable) {
		try {
			return (Boolean)wifiManager.getClass().getMethod("setWifiApEnabled",WifiConfiguration.class,boolean.class).invoke(wifiManager,conf,enable);
		} catch (Exception e) {
			return false;
		}
	}
}
