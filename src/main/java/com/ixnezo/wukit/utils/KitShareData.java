/*
 * Sets up static shared references when the class initializes: the user manager, the event
 * dispatcher, and then a device type helper and a kit chosen by KitConfig's kit type. Static
 * initializers run in textual order, so devTypeHelper is set before kit.
 */
package com.ixnezo.wukit.utils;

import com.ixnezo.wukit.kits.BaseKit;
import com.ixnezo.wukit.kits.clibevent.SdkEventDispatcher;
import com.ixnezo.wukit.support_devs.KitDevTypeHelper;
import com.ixnezo.wukit.support_devs.comm_wifi.CommWiFiKit;
import com.ixnezo.wukit.support_devs.comm_wifi.KitCommWiFiTypeHelper;
import com.ixnezo.wukit.user.KitUserManager;

public class KitShareData {
	public static KitUserManager userManager = KitUserManager.getInstance();
	public static SdkEventDispatcher eventDispatcher = SdkEventDispatcher.getInstance();
	public static KitDevTypeHelper devTypeHelper = initTypeHelper();
	public static BaseKit kit = initKit();

	private static BaseKit initKit(){
		// While the class is initializing, kit still holds its default null here, so the first
		// call always takes this branch.
		if(null == kit){
			KitConfig kc = KitConfig.getInstance();
			switch (kc.getKitType()){
			case KT_COMM_WIFI:
				kit = CommWiFiKit.getInstance();
				break;
			// For KT_MACBEE nothing is assigned, so kit stays null.
			case KT_MACBEE:
				break;
			}
		}
		return kit;
	}
	private static KitDevTypeHelper initTypeHelper(){
		if(null == devTypeHelper){
			KitConfig kc = KitConfig.getInstance();
			switch (kc.getKitType()){
			case KT_COMM_WIFI:
				devTypeHelper = KitCommWiFiTypeHelper.getInstance();
				break;
			case KT_MACBEE:
				break;
			}
		}
		return devTypeHelper;
	}
}
