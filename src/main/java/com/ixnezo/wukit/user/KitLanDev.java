package com.ixnezo.wukit.user;

import com.ixnezo.wukit.clibinterface.ClibLanDevInfo;

/**
 * One device the LAN probe found: its probe handle and serial number.
 */
public class KitLanDev {
	public int handle;
	public long dev_sn;

	public KitLanDev(ClibLanDevInfo info) {
		handle = info.handle;
		dev_sn = info.dev_sn;
	}
}
