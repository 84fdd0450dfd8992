package com.ixnezo.wukit.clibinterface;

/**
 * One device found by the LAN probe; every field is public and is set directly.
 */
public class ClibLanDevInfo {
	public int handle;
	public long dev_sn;
	public byte sub_type;
	public byte ext_type;
	/** <0 never configured, 0 not known, >0 seconds at which the device took the Wi-Fi config. */
	public int sm_success_time;
}
