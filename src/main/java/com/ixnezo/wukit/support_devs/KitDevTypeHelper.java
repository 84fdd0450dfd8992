package com.ixnezo.wukit.support_devs;

/**
 * Tells which device types (sub type, ext type) a kit works with; this base supports none.
 */
public class KitDevTypeHelper {
	public boolean isSupportType(int subType,int extType) {
		return false;
	}
}
