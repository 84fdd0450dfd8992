package com.ixnezo.wukit.dev;

import com.ixnezo.wukit.kits.KitRs;
import com.ixnezo.wukit.user.KitUser;

/**
 * A UDP device with an STM (micro-controller) firmware; it has nothing to upgrade while
 * isSupprotStmUpdate is false.
 */
public class StmUpgradeDev extends BaseUdpDev {
	public StmUpgradeDev(KitUser user) {
		super(user);
	}
	public boolean isNewVerionAvailable() {
		return false;
	}
	public int stmUpgrade() {
		return KitRs.MACBEE_ERR_NOT_SUPPORT;
	}
}
