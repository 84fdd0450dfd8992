package com.ixnezo.wukit.support_devs.comm_wifi;

import android.content.Context;
import android.os.Handler;

import com.ixnezo.clib.CLib;
import com.ixnezo.wukit.kits.KitRs;
import com.ixnezo.wukit.kits.StmUpgradeKit;
import com.ixnezo.wukit.user.KitUserManager;

/**
 * The kit for Wi-Fi devices; it adds the develop (pass-through) calls to the common kit.
 */
public class CommWiFiKit extends StmUpgradeKit {
	private static CommWiFiKit _instance = null;

	private CommWiFiKit() {
	}
	public static synchronized CommWiFiKit getInstance() {
		if (_instance == null)
			_instance = new CommWiFiKit();
		return _instance;
	}
	/**
	 * The native library and the event classes are set up once per process; a later call (a new
	 * application object) only takes the new context.
	 */
	@Override
	public void macbeeInitKit(Context appContext) {
		if (mEngine == null)
			super.macbeeInitKit(appContext);
		else
			appCtx = appContext;
	}
	@Override
	public int macbeeSetDeveloperId(String id) {
		return KitRs.clibRsMap(CLib.ClSetDeveloperId(id));
	}
	@Override
	public boolean macbeeSetDevelopHandler(Handler handler) {
		return CLib.macbeeSetDevelopHandler(handler);
	}
	@Override
	public boolean macbeeSameDevelopHandler(Handler handler) {
		return CLib.macbeeSameDevelopHandler(handler);
	}
	/**
	 * cmd comes back as the reply's type, ext (the host's serial number) as its ident.
	 */
	@Override
	public int macbeeSendDevelopPkt(int cmd, long ext, byte[] buf) {
		return KitRs.clibRsMap(CLib.ClSendDevelopPkt(cmd,ext,buf));
	}
	@Override
	public DevType macbeeGetDevType(int handle) {
		return KitUserManager.getInstance().macbeeFindWifiDev(handle) != null?DevType.DEV_COMM_WIFI:DevType.DEV_UNKNOWN;
	}
	@Override
	public int macbeeUpgradeWiFiDev(int handle, String path) {
		return macbeeUpdateDevice(handle,path);
	}
}
