/*
 * Per-handle yes/no queries about a UDP device: whether its data and system version are valid, and
 * whether it supports STM update, reset and WiFi setting.
 */
package com.ixnezo.wukit.kitapis;

public interface KitCommUdpApi {
	boolean macbeeIsDataValid(int handle);
	boolean macbeeIsSysVersionValid(int handle);
	boolean macbeeIsSupprotStmUpdate(int handle);
	boolean macbeeIsSupportReset(int handle);
	boolean macbeeIsSupportWifiSet(int handle);

}
