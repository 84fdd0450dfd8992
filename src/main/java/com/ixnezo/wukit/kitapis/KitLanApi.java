/*
 * Starts and stops probing for LAN devices and lists the probed devices.
 */
package com.ixnezo.wukit.kitapis;

import com.ixnezo.wukit.user.KitLanDev;

import java.util.ArrayList;

public interface KitLanApi {
	ArrayList<KitLanDev> macbeeGetLanDevInfo();
	int macbeeStartProbe();
	int macbeeStopProbe();
}
