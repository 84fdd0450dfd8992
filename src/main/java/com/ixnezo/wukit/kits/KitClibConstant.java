package com.ixnezo.wukit.kits;

public class KitClibConstant {
	/**
	 * The application type handed to ClInit by its ordinal.
	 */
	public enum ClibAppType {
		APP_TYPE_AIR_PLUG
	}
}
