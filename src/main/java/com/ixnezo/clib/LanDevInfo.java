package com.ixnezo.clib;

/**
 * A LAN device of the old probe list; also starts the phone-as-access-point Wi-Fi config.
 */
public class LanDevInfo {
	public static int startPhoneWlanconfig(String ssid,String pwd,int authType) {
		return CLib.ClStartSmartPhoneWlanConfig(ssid,pwd,authType);
	}
}
