/*
 * An Android Service version of the library engine. onStartCommand reads an optional server
 * address from the intent extras, registers its handler with CLib, initializes the library, starts
 * probing and stores the library limits on the shared kit. Events reach the handler as Bundles
 * holding event, obj_handle and err_no and are passed on to the shared ClibEventDispachter.
 * onDestroy stops probing, detaches the handler, kills the package's background processes and
 * exits the process.
 */
package com.ixnezo.wukit.kits;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ixnezo.clib.CLib;
import com.ixnezo.utils.LogHelp.LogHelp;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.wukit.kits.clibevent.ClibEventDispachter;
import com.ixnezo.wukit.utils.KitShareData;

import java.io.UnsupportedEncodingException;

public class KitClibService  extends Service {


	/**
	 * Same exact-bound comparison as KitClibEngine.SdkEventRange.
	 */
	public static class SdkEventRange{
		public int min;
		public int max;
		public SdkEventRange(int eventMin,int eventMax) {
			min = eventMin;
			max = eventMax;
		}
		public boolean isSame(int eventMin,int eventMax) {
			return (min == eventMin) && (max == eventMax);
		}
	}

	/**
	 * A bare Binder with no methods: clients can bind, but they cannot call into the service
	 * through it.
	 */
	private Binder clibBinder = new Binder();
	@Override
	public IBinder onBind(Intent intent) {
		return this.clibBinder;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogHelp.logDebug("start clib service");
		// Every start request repeats this sequence, so a second startService re-reads serverIp
		// and calls ClInit again.
		getIntentData(intent);
		initClib();
		KitShareData.kit.limit = CLib.ClGetClibLimit();
		// The default return lets the system restart the service later with a null intent, which
		// getIntentData maps to an empty address.
		return super.onStartCommand(intent,flags,startId);
	}
	@Override
	public void onDestroy() {
		LogHelp.logDebug("stop clib service");
		super.onDestroy();
		stopClib();
		ActivityManager activityMgr= (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		activityMgr.killBackgroundProcesses(getPackageName());

		// Exiting here also ends any kit state held in the same process.
		System.exit(0);
	}
	private void stopClib() {
		CLib.ClStopProbeDevices();
		CLib.setHander(null);
	}
	private void initClib() {
		CLib.setHander(CLibEventHandler);
		String dir = getFilesDir().getAbsolutePath();
		try {
			CLib.ClInit(MyUtils.getZone(), 0, MyUtils.getUUID(getBaseContext()).getBytes("utf-8"), serverIp, dir, KitClibConstant.ClibAppType.APP_TYPE_AIR_PLUG.ordinal());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		KitShareData.kit.macbeeStartProbe();
	}
	/**
	 * Built during field initialization, so it uses the Looper of the thread that constructs the
	 * service, which Android makes the main thread.
	 */
	private Handler CLibEventHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Bundle b = msg.getData();
			int event = b.getInt("event");
			int obj_handle = b.getInt("obj_handle");
			int err_no = b.getInt("err_no");
			LogHelp.logError("xxxddd receive clib event " + event + "  handle = " + obj_handle + "  errno = " +err_no);
			ProcClibEvent(event,obj_handle,err_no);
			return false;
		}
	});
	private String serverIp;
	/**
	 * serverIp becomes "" when the intent is null, has no extras, or lacks a "serverIp" string;
	 * otherwise it is the given value. It is never null when initClib runs.
	 */
	private void getIntentData(Intent intent) {
		if(intent == null) {
			serverIp = "";
		}else {
			Bundle b = intent.getExtras();
			if (b != null) {
				serverIp = b.getString("serverIp");
				if (serverIp == null) {
					serverIp = "";
				}
			} else {
				serverIp = "";
			}
		}
	}
	private void ProcClibEvent(int event,int objHandle,int errNo) {
		ClibEventDispachter.getInstance().dispatchEvent(event,objHandle,errNo);
	}

	private void stopClibEventProcs() {
		ClibEventDispachter.getInstance().removeAll();
	}
}
