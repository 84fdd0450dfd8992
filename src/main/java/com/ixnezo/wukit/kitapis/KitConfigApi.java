/*
 * Starts and stops smart configuration from an SSID, a password, one of two mode constants and a
 * timeout.
 */
package com.ixnezo.wukit.kitapis;

public interface KitConfigApi {
	int CONF_MODE_MUT = 0;
	int CONF_MODE_AP = 1;
	void macbeeStartSmartConfig(String ssid, String passwd, int confMode, int overtime);
	void macbeeStopSmartConfig();
}
