/*
 * Adds UDP capability queries on top of the base kit. Each query resolves the handle with
 * getCommUdpDev, which looks the WiFi device up through KitUserManager.getInstance() and narrows
 * it to BaseUdpDev; when that yields a device, its own answer is returned, otherwise false. The
 * status written into the IntParam is never read by these queries.
 */
package com.ixnezo.wukit.kits;

import com.ixnezo.wukit.dev.BaseUdpDev;
import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.kitapis.KitCommUdpApi;
import com.ixnezo.wukit.user.KitUserManager;
import com.ixnezo.wukit.utils.IntParam;

public class CommUdpKit extends BaseKit implements KitCommUdpApi {

	/**
	 * Returns the device cast to BaseUdpDev, or null. ret gets MACBEE_ERR_NONE on success,
	 * MACBEE_ERR_NOT_FOUND when no WiFi device has the handle, and MACBEE_ERR_NOT_SUPPORT when the
	 * device is not a UDP device. Callers here use only the returned device.
	 */
	private BaseUdpDev getCommUdpDev(int handle,IntParam ret) {
		BaseUdpDev retDev = null;
		// Starts at MACBEE_ERR_NONE so a found UDP device leaves success in ret without a further
		// write.
		ret.setValue(KitRs.MACBEE_ERR_NONE);
		BaseWifiDev dev = KitUserManager.getInstance().macbeeFindWifiDev(handle);
		if(dev == null) {
			ret.setValue(KitRs.MACBEE_ERR_NOT_FOUND);
		}else if(!(dev instanceof BaseUdpDev)) {
			ret.setValue(KitRs.MACBEE_ERR_NOT_SUPPORT);

		}else {
			retDev = (BaseUdpDev)dev;
		}

		return retDev;
	}

	@Override
	public boolean macbeeIsDataValid(int handle) {
		boolean data_valid = false;
		// A false result cannot tell an unknown or non-UDP handle from a UDP device that answered
		// false.
		IntParam ret = IntParam.valueOf(KitRs.MACBEE_ERR_NONE);
		BaseUdpDev dev = getCommUdpDev(handle,ret);
		if(dev != null){
			data_valid = dev.isDataValid();
		}
		return data_valid;
	}

	@Override
	public boolean macbeeIsSysVersionValid(int handle) {
		// The four queries below follow the same shape as macbeeIsDataValid, each calling one
		// BaseUdpDev method.
		IntParam ret = IntParam.valueOf(KitRs.MACBEE_ERR_NONE);
		boolean ret_value = false;
		BaseUdpDev dev = getCommUdpDev(handle,ret);
		if(dev != null){
			ret_value = dev.isSysVersionValid();
		}
		return ret_value;
	}
	@Override
	public boolean macbeeIsSupprotStmUpdate(int handle) {
		IntParam ret = IntParam.valueOf(KitRs.MACBEE_ERR_NONE);
		boolean ret_value = false;
		BaseUdpDev dev = getCommUdpDev(handle,ret);
		if(dev != null){
			ret_value = dev.isSupprotStmUpdate();
		}
		return ret_value;
	}
	@Override
	public boolean macbeeIsSupportReset(int handle) {
		IntParam ret = IntParam.valueOf(KitRs.MACBEE_ERR_NONE);
		boolean ret_value = false;
		BaseUdpDev dev = getCommUdpDev(handle,ret);
		if(dev != null){
			ret_value = dev.isSupportReset();
		}
		return ret_value;
	}
	@Override
	public boolean macbeeIsSupportWifiSet(int handle) {
		IntParam ret = IntParam.valueOf(KitRs.MACBEE_ERR_NONE);
		boolean ret_value = false;
		BaseUdpDev dev = getCommUdpDev(handle,ret);
		if(dev != null){
			ret_value = dev.isSupportWifiSet();
		}
		return ret_value;
	}

}
