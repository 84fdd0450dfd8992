/*
 * Runs the native client library for the kit. init builds a Handler that unpacks each library
 * message's event, object handle and error number from its Bundle and passes them to the shared
 * ClibEventDispachter, then registers that handler with CLib, initializes the library and starts
 * device probing. After that, the library limits are stored on the shared kit. release detaches
 * the handler, kills the package's background processes and exits the process, so nothing after it
 * runs.
 */
package com.ixnezo.wukit.kits;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixnezo.clib.CLib;
import com.ixnezo.utils.LogHelp.LogHelp;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.wukit.kits.clibevent.ClibEventDispachter;
import com.ixnezo.wukit.utils.KitShareData;

import java.io.UnsupportedEncodingException;

public class KitClibEngine {
	/**
	 * isSame needs both bounds equal: a range (0,99) matches isSame(0,99) but not isSame(0,100).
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
	private Context mcontext;
	private String serverIp;

	public KitClibEngine(Context mContext) {
		mcontext = mContext;
	}
	public void init() {
		LogHelp.logDebug("start clib engine");
		// Handler(Callback) binds to the Looper of the thread calling init; on a thread without a
		// Looper Android throws here.
		CLibEventHandler = new Handler(new Handler.Callback() {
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
		// Runs after the handler is built, so CLib.setHander receives a non-null handler.
		initClib();
		// Read only after ClInit; before this point macbeeGetLimitation returns null.
		KitShareData.kit.limit = CLib.ClGetClibLimit();
	}
	public void release(){
		LogHelp.logDebug("stop clib engine");
		stopClib();
		ActivityManager activityMgr= (ActivityManager) mcontext.getSystemService(Context.ACTIVITY_SERVICE);
		// Killing background processes and then calling System.exit ends the app process, so
		// release is a terminal call.
		activityMgr.killBackgroundProcesses(mcontext.getPackageName());

		System.exit(0);
	}
	private void stopClib() {
		CLib.ClStopProbeDevices();
		CLib.setHander(null);
	}
	private void initClib() {
		CLib.setHander(CLibEventHandler);
		String dir = mcontext.getFilesDir().getAbsolutePath();
		try {
			// UTF-8 is supported on every Java platform, so the catch does not fire in practice;
			// if it did, ClInit would be skipped while probing still starts below.
			CLib.ClInit(MyUtils.getZone(), 0, MyUtils.getUUID(mcontext).getBytes("utf-8"), serverIp, dir, KitClibConstant.ClibAppType.APP_TYPE_AIR_PLUG.ordinal());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		KitShareData.kit.macbeeStartProbe();
	}
	private void ProcClibEvent(int event,int objHandle,int errNo) {
		ClibEventDispachter.getInstance().dispatchEvent(event,objHandle,errNo);
	}

	private void stopClibEventProcs() {
		ClibEventDispachter.getInstance().removeAll();
	}
	private Handler CLibEventHandler;
}
