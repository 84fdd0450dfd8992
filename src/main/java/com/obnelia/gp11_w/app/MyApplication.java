/*
 * Runs at process start. It reads the saved isOpenPw flag into isLocked, registers a screen-off
 * receiver, initializes the CommWiFiKit SDK with debug on, starts MyPushService and initializes
 * the P2P core with the Api camera constants. LockScreenReceiver sets isLocked to true on screen
 * off or on close-system-dialog broadcasts. onTerminate unregisters the receiver and releases the
 * kit.
 */
package com.obnelia.gp11_w.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.ixnezo.wukit.kits.BaseKit;
import com.ixnezo.wukit.support_devs.comm_wifi.CommWiFiKit;
import com.obnelia.gp11_w.app.service.MyPushService;
import com.obnelia.gp11_w.app.utils.SharedPreferencesHelper;
import com.p2p.core.P2PSpecial.P2PSpecial;

public class MyApplication extends Application {
	private final static String LOG_TAG = "HomeReceiver";
	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";

	// 长按Home键 或者 activity切换键
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

	// 锁屏
	private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";

	private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
	private static BaseKit baseKit = null;
	
	public static BaseKit getKit() {
		return baseKit;
	}

	public boolean isLocked;
	private IntentFilter filter;
	private LockScreenReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		// 获取配置的状态
		isLocked = SharedPreferencesHelper.getInstance(getApplicationContext()).getBoolean(
				"isOpenPw", false);
		// 初始化锁屏广播
		receiver = new LockScreenReceiver();
		// 设置锁屏广播参数
		filter = new IntentFilter();
		// Only screen-off is added to the filter, so this registration alone never delivers
		// ACTION_CLOSE_SYSTEM_DIALOGS to the receiver.
		filter.addAction(Intent.ACTION_SCREEN_OFF);


		registerReceiver(receiver, filter);
        // app is set before initP2P, which receives it as its argument.
        app=this;
		initSDK();
		startService(new Intent(this, MyPushService.class));
		initP2P(app);
	}

	public static MyApplication app;
	private void initP2P(MyApplication app) {
		P2PSpecial.getInstance().init(app, Api.CameraID, Api.CameraToken, Api.CameraVersion);
}

	@Override
	public void onTerminate() {
		unregisterReceiver(receiver);
		// baseKit is assigned in initSDK during onCreate, so getKit returns that instance here.
		MyApplication.getKit().macbeeRelease();
		super.onTerminate();
	}

	// 锁屏广播接收者
	public class LockScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {

				isLocked = true;
			}
			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				Log.i(LOG_TAG, "reason: " + reason);
				// isLocked becomes true for any reason, including null or unlisted ones; the
				// branches below only add log lines.
				isLocked = true;
				if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
					// 短按Home键
					Log.i(LOG_TAG, "homekey");
					isLocked = true;
				}
				else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
					// 长按Home键 或者 activity切换键
					Log.i(LOG_TAG, "long press home key or activity switch");
					isLocked = true;
				}
				else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
					// 锁屏
					Log.i(LOG_TAG, "lock");
					isLocked = true;
				}
				else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
					Log.i(LOG_TAG, "assist");
					isLocked = true;
				}

			}
		}
	}

	private void initSDK() {
		// getKit hands this instance to activities such as BaseDevelopActivity.
		baseKit = CommWiFiKit.getInstance();
		baseKit.macbeeInitKit(this);
		baseKit.macbeeSetDebugEnable(true);
	}
}
