package com.ixnezo.wukit.kitapis;

/**
 * Upgrade of a device's STM firmware, keyed by its handle.
 */
public interface KitStmUpgradeApi {
	boolean isNewVerionAvailable(int object_handle);
	int stmUpgrade(int object_handle);
}
