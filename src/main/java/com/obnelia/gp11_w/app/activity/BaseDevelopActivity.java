/*
 * Base screen that routes raw SDK develop messages into developCallBack and turns type 8 alarms
 * into notifications. onResume registers a DevelopHandler with the shared kit. onDestroy clears it
 * only if the kit still holds this screen's handler, so a newer screen's handler survives.
 * pgHandler closes progressDialog and shows result toasts. onSaveDown checks the network and the
 * device's online state, then either editWifi shows progress with a 6 s auto-close or showDg02
 * explains the failure.
 */
package com.obnelia.gp11_w.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.ixnezo.wukit.kits.WukitEventHandler;
import com.obnelia.gp11_w.app.MyApplication;
import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.utils.StringUtil;
import com.obnelia.gp11_w.app.utils.ToastUtil;

import java.util.Arrays;

public class BaseDevelopActivity extends BaseActivity implements WukitEventHandler {
	protected static final String TAG = BaseDevelopActivity.class.getName();
	private DevelopHandler mDevelopHandler = null;
	public boolean isMain=false;
	/**
	 * Every message cancels progressDialog first. what 0 is the 6 s timeout, 1 shows a success
	 * toast, and 2 takes an Integer error code from obj.
	 */
	public Handler pgHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.cancel();
			switch (msg.what) {
			case 0:
				break;
			case 2:
				int errorCode=(Integer) msg.obj;
				ToastUtil.toastError(BaseDevelopActivity.this, errorCode);
				break;
			case 1:
				ToastUtil.showToast(BaseDevelopActivity.this, getString(R.string.send_successful));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDevelopHandler = new DevelopHandler();
		// Queues a close of progressDialog 6000 ms after creation.
		pgHandler.sendEmptyMessageDelayed(0, 6000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on each resume so the screen in front receives the kit's develop messages.
		MyApplication.getKit().macbeeSetDevelopHandler(mDevelopHandler);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(MyApplication.getKit().macbeeSameDevelopHandler(mDevelopHandler)) {
			MyApplication.getKit().macbeeSetDevelopHandler(null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Non-main pages consume Back: onBackDown runs and the key is not passed on. No screen
		// makes a dialog 2, so showDialog(2) shows nothing.
		if (!isMain) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				showDialog(2);
				onBackDown();
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * isChange chooses between confirming through showBackDg and leaving through backGSM, which
	 * does nothing unless overridden.
	 */
	public void onBackDown() {
		if (isChange) {
			showBackDg();
		} else {
			backGSM();
		}

	}

	public void backGSM() {
	}

	/**
	 * mHandle is passed to the kit's online check. With no available network reason 1 is shown,
	 * with network but the device offline reason 2, and otherwise editWifi runs.
	 */
	public void onSaveDown(int mHandle) {
		currenWifi();
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			boolean isOnline = MyApplication.getKit().macbeeIsOnline(mHandle);
			if (!isOnline) {
				showDg02(2);
			} else {
				editWifi();
			}
		} else {
			showDg02(1);
		}

	}

	public void editWifi() {
		progressDialog.show();
		// This what 0 message closes the dialog after 6 s even if no result message arrived first.
		pgHandler.sendEmptyMessageDelayed(0, 6000);
	}

	public void editSMS() {
	}

	@SuppressLint("HandlerLeak")
	private class DevelopHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// The type, ident and data keys are unpacked and passed on; a missing key yields 0 or
			// null.
			if(null != bundle) {
				int type = bundle.getInt("type");
				long ident = bundle.getLong("ident");
				byte[] data  = bundle.getByteArray("data");
				developCallBack(type, ident, data);
			}
		}
	}

	/**
	 * Reason 1 means no network and 2 means host offline; other values give a dialog with no
	 * message. OK calls editSMS, Cancel only dismisses, and Back or an outside touch cannot
	 * dismiss the dialog.
	 */
	public void showDg02(int reason) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (reason) {
		case 1:
			builder.setMessage(getString(R.string.no_line));
			break;
		case 2:
			builder.setMessage(getString(R.string.host_offline));
			break;
		default:
			break;
		}
		builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				editSMS();
			}
		});
		builder.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setCancelable(false);
		builder.show();
	}
	/**
	 * T is inferred from the caller, so a wrong T fails with ClassCastException at the caller's
	 * assignment.
	 */
	protected <T extends View> T subFindViewById(int id) {
		return findViewById(id);
	}
	/**
	 * Same as above but searches under the given view.
	 */
	protected <T extends View> T subFindViewById(int id, View view) {
		return view.findViewById(id);
	}

	protected void developCallBack(int type, long ident, byte[] data) {
		Log.w(TAG, "developCallBack in page. type = " + type + " ,ident=" + ident + ",data=" + Arrays.toString(data));
		StringBuilder sBuilder = new StringBuilder();
		// Only type 8 is handled. The isPush preference, default true, gates sending, and
		// dao.findValue keyed by ident supplies the label put before the alarm text.
		if(type == 8) {
			sBuilder.append("MacBee Cache, type:").append(type).append(", ident:").append(ident).append("\n");
			boolean isPush =sph.getBoolean("isPush", true);
			Log.i("wifi_test","收到的:报警信息111111："+StringUtil.bytesToHex(data));
			Log.i("wifi_test","收到的:报警信息22222222："+StringUtil.setString(data));
			if(isPush) {
				String sn = dao.findValue(String.valueOf(ident),
						"sn", "alias", "host");
				// skip the first three bytes before the alarm text
				byte[] alarmBytes=Arrays.copyOfRange(data, 3, data.length );
				// With a 10-byte message, bytes 3 to 9 become the text after the label; data
				// shorter than 3 bytes makes copyOfRange throw.
				sendNotification(sn +": "+ StringUtil.setString(alarmBytes));
			}
		}
	}
	
	@Override
	public void callback(int wukitEvent, int obj_handle, int err_no) {
		Log.w(TAG, "callback in page. wukitEvent = " + wukitEvent + " ,obj_handle=" + obj_handle + ",err_no=" + err_no);
	}



	public void sendNotification(String content) {
		// The id is read from preferences with a default of 1000. The PendingIntent request code
		// is id+1.
		int notificationID=sph.getInt("notificationID",1000);
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder buider = new NotificationCompat.Builder(this);
		buider.setContentTitle(getString(R.string.push_tittle));

		buider.setContentText(content);
		buider.setDefaults(Notification.DEFAULT_ALL);
		buider.setAutoCancel(true);
		buider.setSmallIcon(R.mipmap.ic_launcher);

		Intent resultIntent = new Intent(this, MainActivity.class);
		PendingIntent result = PendingIntent.getActivity(this,notificationID+1, resultIntent,0);
		buider.setContentIntent(result);

		Notification notification = buider.build();
		notificationManager.notify(notificationID, notification);
		// notification ids cycle within 1000..1999
		notificationID++;
		// For example, after id 1999 is used the stored next id wraps back to 1000.
		if (notificationID>=2000) {
			sph.putInt("notificationID",1000);
		}else {
			sph.putInt("notificationID",notificationID);
		}


	}

}
