package com.ixnezo.wukit.dev;

import com.ixnezo.clib.CLib;
import com.ixnezo.wukit.clibinterface.ClibModuleVersion;
import com.ixnezo.wukit.user.KitUser;

/**
 * A Wi-Fi device: adds its firmware version, version check and update.
 */
public class BaseWifiDev extends BaseDev {
	public BaseWifiDev(KitUser user) {
		super(user);
	}
	public ClibModuleVersion getVersionInfo() {
		return CLib.ClGetDevStateInfoV2(handle());
	}
	public int versionCheck(int language) {
		return CLib.ClCheckUpgradeVersion(handle(),language);
	}
	/**
	 * path is the folder that holds the firmware files.
	 */
	public int update(String path) {
		return CLib.ClDevUpdateCli(handle(),path);
	}
}
