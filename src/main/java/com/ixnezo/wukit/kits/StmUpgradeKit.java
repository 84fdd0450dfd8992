/*
 * Resolves an object handle to an STM upgrade device and forwards upgrade queries and commands to
 * it, reporting lookup failures as KitRs codes instead of throwing.
 */
package com.ixnezo.wukit.kits;

import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.dev.StmUpgradeDev;
import com.ixnezo.wukit.kitapis.KitStmUpgradeApi;
import com.ixnezo.wukit.user.KitUserManager;
import com.ixnezo.wukit.utils.IntParam;

public abstract class StmUpgradeKit extends CommUdpKit implements KitStmUpgradeApi {
	/**
	 * Returns null with ret set to NOT_FOUND (-11) for an unknown handle, or to NOT_SUPPORT (-3)
	 * for a device of another type. The do/while(false) lets each break skip the cast.
	 */
	private StmUpgradeDev getStmUpgradeDev(int handle,IntParam ret) {
		StmUpgradeDev dev = null;
		ret.setValue(KitRs.MACBEE_ERR_NONE);
		BaseWifiDev wdev = KitUserManager.getInstance().macbeeFindWifiDev(handle);
		do {
			if (wdev == null) {
				ret.setValue(KitRs.MACBEE_ERR_NOT_FOUND);
				break;
			} else if (! (wdev instanceof StmUpgradeDev)) {
				ret.setValue(KitRs.MACBEE_ERR_NOT_SUPPORT);
				break;
			}
			dev = (StmUpgradeDev)wdev;
		}while(false);
		return dev;
	}
	
	@Override
	public boolean isNewVerionAvailable(int object_handle) {
		IntParam ret = IntParam.valueOf(KitRs.MACBEE_ERR_NONE);
		StmUpgradeDev dev = getStmUpgradeDev(object_handle,ret);
		if (dev != null)
			return dev.isNewVerionAvailable();
		// A bad handle also yields false, which cannot be told apart from no update.
		return false;	
	}

	@Override
	public int stmUpgrade(int object_handle) {
		IntParam ret = IntParam.valueOf(KitRs.MACBEE_ERR_NONE);
		StmUpgradeDev dev = getStmUpgradeDev(object_handle,ret);
		if (dev == null)
			return ret.getValue();
		return dev.stmUpgrade();
	}

}
