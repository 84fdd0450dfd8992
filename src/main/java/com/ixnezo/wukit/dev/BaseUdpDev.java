package com.ixnezo.wukit.dev;

import com.ixnezo.wukit.user.KitUser;

/**
 * A Wi-Fi device on the UDP protocol. Its data is valid while it is online and its version while
 * the library reports one; the kit reads no capability flags, so reset, Wi-Fi setting and STM
 * upgrade read as unsupported.
 */
public class BaseUdpDev extends BaseWifiDev {
	public BaseUdpDev(KitUser user) {
		super(user);
	}
	public boolean isDataValid() {
		return isOnline();
	}
	public boolean isSysVersionValid() {
		return getVersionInfo() != null;
	}
	public boolean isSupprotStmUpdate() {
		return false;
	}
	public boolean isSupportReset() {
		return false;
	}
	public boolean isSupportWifiSet() {
		return false;
	}
}
