/*
 * Writes debug, info and error messages under the tag "wukit", and drops all of them unless
 * SetAllDebugEnable(true) has set the shared static flag.
 */
package com.ixnezo.utils.LogHelp;

import android.util.Log;

/**
 * The kit's log: android.util.Log behind one switch for all levels.
 */
public class LogHelp {
	private static final String TAG = "wukit";
	/**
	 * Starts false, so nothing is logged at any level until it is enabled.
	 */
	private static boolean debugEnable = false;

	public static void SetAllDebugEnable(boolean enable) {
		debugEnable = enable;
	}
	public static void logDebug(String msg) {
		if (debugEnable)
			Log.d(TAG,msg);
	}
	public static void logInfo(String msg) {
		if (debugEnable)
			Log.i(TAG,msg);
	}
	public static void logError(String msg) {
		if (debugEnable)
			Log.e(TAG,msg);
	}
}
