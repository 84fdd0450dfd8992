/*
 * A single shared instance, created lazily by getInstance under the class lock, accepts exactly
 * one device type.
 */
package com.ixnezo.wukit.support_devs.comm_wifi;

import com.ixnezo.wukit.support_devs.KitDevTypeHelper;

/**
 * The Wi-Fi alarm host reports sub type 30, ext type 1.
 */
public class KitCommWiFiTypeHelper extends KitDevTypeHelper {
	private static final int SUB_TYPE_COMM_WIFI = 30;
	private static final int EXT_TYPE_ALARM_HOST = 1;
	private static KitCommWiFiTypeHelper _instance = null;

	private KitCommWiFiTypeHelper() {
	}
	public static synchronized KitCommWiFiTypeHelper getInstance() {
		if (_instance == null)
			_instance = new KitCommWiFiTypeHelper();
		return _instance;
	}
	@Override
	public boolean isSupportType(int subType,int extType) {
		// Both values must match, so sub type 30 with ext type 2 is rejected. KitUserManager masks
		// its byte fields with 0xff before calling, so values above 127 compare unsigned.
		return subType == SUB_TYPE_COMM_WIFI && extType == EXT_TYPE_ALARM_HOST;
	}
}
