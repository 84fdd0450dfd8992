/*
 * Java entry point to the native clib_jni library, which is loaded when the class initializes. Its
 * static native methods take int handles plus settings and return ints, such as the RS_ codes, or
 * result objects. Event codes are grouped in numeric ranges: UE_ 0..99, LDPE_ 900..999, SAE_
 * 1200..1299 and EBE_ 1800..1899. Callback wraps an event, its object handle and an error number
 * into a Message for the Handler stored by setHander. developCallback does the same for raw
 * developer packets, using the Handler stored by macbeeSetDevelopHandler. Both handlers are
 * process-wide static state, so register them before starting operations or their events are
 * dropped.
 */
package com.ixnezo.clib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixnezo.wukit.clibinterface.ClibAirplugCurveCtrl;
import com.ixnezo.wukit.clibinterface.ClibAirplugMatchState;
import com.ixnezo.wukit.clibinterface.ClibAirplugTempCtrl;
import com.ixnezo.wukit.clibinterface.ClibBaseTimer;
import com.ixnezo.wukit.clibinterface.ClibLanDevInfo;
import com.ixnezo.wukit.clibinterface.ClibLimit;
import com.ixnezo.wukit.clibinterface.ClibModuleVersion;
import com.ixnezo.wukit.clibinterface.ClibPeriodTimer;
import com.ixnezo.wukit.clibinterface.ClibRcKeyLearningStat;
import com.ixnezo.wukit.clibinterface.ClibRcPairStat;
import com.ixnezo.wukit.clibinterface.ClibUser;
import com.ixnezo.wukit.devdata.BaseRfDevinfo;
import com.ixnezo.wukit.devdata.BaseUdpDevInfo;

import java.util.Arrays;
import java.util.BitSet;

/**
 * All members are static, so the handlers and the latch below are shared by every caller in the
 * process, and only another setter call changes them.
 */
public class CLib {
	public static Handler ServiceHandler = null;
	/**
	 * Bounds of the user event range 0..99. Codes inside it are not contiguous (25, 28, 29, 33,
	 * 40..74 and 76..98 have no UE_ name), so a receiver cannot treat the range as a dense table.
	 */
	public static final int UE_BEGIN = 0;
	public static final int UE_LOGOUT = 1;
	public static final int UE_LOGIN_OFFLINE = 2; /* U->E: 登录服务器错误 */
	public static final int UE_LOGIN_ONLINE = 3; /* U->E: 登录服务器成功 */
	public static final int UE_INFO_MODIFY = 4; /* U->E: 长连接信息发生变化 */
	public static final int UE_MODIFY_PASSWD_OK = 5; /* U->E: 修改登录密码成功 */
	public static final int UE_MODIFY_PASSWD_FAIL = 6; /* U->E: 修改登录密码失败 */
	public static final int UE_MODIFY_NICKNAME_OK = 7; /* U->E: 修改昵称成功 */
	public static final int UE_MODIFY_NICKNAME_FAIL = 8; /* U->E: 修改昵称失败 */
	public static final int UE_MODIFY_ALARM_PHONE_OK = 9; /* U->E: 修改短信通知号码成功 */
	public static final int UE_MODIFY_ALARM_PHONE_FAIL = 10; /* U->E: 修改短信通知号码失败 */
	public static final int UE_LOGIN_ERROR = 11;
	public static final int UE_PHONE_USER_REGISTER_OK = 12;
	public static final int UE_PHONE_USER_REGISTER_FAILED = 13;
	public static final int UE_PHONE_USER_RESET_OK = 14;
	public static final int UE_PHONE_USER_RESET_FAILED = 15;
	public static final int UE_PHONE_USER_GOOD_VCODE = 16;
	public static final int UE_PHONE_USER_BAD_VCODE = 17;
	public static final int UE_BIND_PHONE_REQUEST_OK = 18;
	public static final int UE_BIND_PHONE_OK = 19;
	public static final int UE_BIND_PHONE_REQUEST_LIST = 20;
	public static final int UE_BIND_PHONE_LIST = 21;
	public static final int UE_BIND_PHONE_OPERATION_RESULT = 22;
	public static final int UE_APNS_CONFIG = 23;/**apns配置操作结果*/
	public static final int UE_PHONE_USER_REGISTER_EXISTED = 24;
	public static final int UE_PHONE_USER_ADD_DEV_FINISH = 26; /** 上报添加一个设备请求处理完成 */
	public static final int UE_PHONE_USER_DEL_DEV_FINISH = 27; /** 上报删除一个设备请求处理完成 */
	public static final int UE_ENV_MON_MODIFY = 30;
	public static final int UE_SET_NAME_OK = 31;
	public static final int UE_SET_NAME_FAILED = 32;
	public static final int UE_DEV_UPGRADE_READY = 34;
	public static final int UE_DEV_UPGRADE_SET_OK = 35;
	public static final int UE_DEV_UPGRADE_SET_FAIL = 36;
	public static final int UE_DEV_UPGRADE_NOW_OK = 37;
	public static final int UE_DEV_UPGRADE_NOW_FAIL = 38;
	public static final int UE_DEV_UPGRADE_PROGRESS = 39;
	public static final int UE_RFGW_NOT_ALLOW_UPGRADE = 75; /** 由于有智能家居设备绑定，固件升级不允许 */
	public static final int UE_END = 99;
	
	/**
	 * Login error reasons. Codes 10, 11 and 12 have no ULGE_ name, so a switch over these values
	 * should keep a default branch.
	 */
	public static final int ULGE_NONE = 0;
	public static final int ULGE_BAD_SN = 1;
	public static final int ULGE_BAD_NICKNAME = 2;
	public static final int ULGE_BAD_PASSWORD = 3;
	public static final int ULGE_BAD_PHONE_NUM = 4;
	public static final int ULGE_NEED_BIND = 5;
	public static final int ULGE_FULL_BIND = 6;	/* 用户账户绑定设备已达上限 */
	public static final int ULGE_OTHER_BIND= 7;	/* 设备被其它用户绑定 */
	public static final int ULGE_NETWORK_ERROR= 8; /* 连接不到服务器 */
	public static final int ULGE_SERVER_BUSY = 9; /* server 忙 */
	public static final int ULGE_DEV_OFFLINE = 13;	/* 设备当前不在线 */
	public static final int ULGE_CLONE_DEV = 14; /* 出现了克隆设备. 即两个设备报给手机的sn和password一样, 但是mac地址不同*/

	
	/**
	 * LDPE_ events use 900..999, well apart from the UE_ and SAE_ ranges; only 901 and 907 are
	 * named between the bounds.
	 */
	public static final int LDPE_BEGIN = 900;
	public static final int LDPE_DEVICE_CHANGED = 901;
	public static final int LDPE_PHONE_CONFIG_DEV_OK = 907;/**给设备手机配置完成*/
	public static final int LDPE_END = 999;
	
	
	/**
	 * This code stands outside every BEGIN..END block, yet 40 also lies inside the UE_ bounds,
	 * where no UE_ name uses it. Its value alone therefore does not tell it apart from a user
	 * event.
	 */
	public static final int ERR_PHONE_NUM_EXCESS = 40;
	
	/**
	 * SAE_ events use 1200..1299. Successes cluster at 1201..1216 and failures at 1250..1262, with
	 * smart-home codes (1263, 1264), key learning (1265..1272) and common control (1297, 1298)
	 * interleaved. OK and FAILED codes therefore cannot be separated by one threshold.
	 */
	public static final int SAE_BEGIN = 1200;
	public static final int SAE_INFO_MODIFY = 1201;
	public static final int SAE_AIR_CTRL_OK = 1202;
	public static final int SAE_MODIFY_TIMER_OK = 1203;
	public static final int SAE_MODIFY_PRICE_OK = 1204;
	public static final int SAE_MODIFY_PERIOD_OK = 1205;
	public static final int SAE_CTRL_LED_OK = 1206;
	public static final int SAE_DEL_TIMER_OK = 1207;
	public static final int SAE_SMART_CTRL_OK = 1208;
	public static final int SAE_CODE_MATCH_DEV_READY_OK = 1209;/**遥控器匹配，设备准备就绪*/
	public static final int SAE_CODE_MATCH_DEV_RECV_CODE = 1210;/**遥控器的匹配终端，得到红外代码*/
	public static final int SAE_CODE_MATCH_STAT_MODIFY = 1211;/**遥控器的匹配状态已改变*/
	public static final int SAE_CODE_MATCH_STOP_OK = 1212;/**匹配完成*/
	public static final int SAE_CODE_MATCH_OK = 1213;/**远控器匹配成功*/
	public static final int SAE_SET_NICK_NAME_OK = 1214;/**设置昵称成功*/
	public static final int SAE_DEV_POWER_NOTIFY = 1215;/**设备掉电通知*/
	public static final int SAE_CTRL_LED_COLOR_OK = 1216;
	public static final int SAE_LEARN_KEY_DEV_READY_OK = 1265;
	public static final int SAE_LEARN_KEY_WAIT_TIME_OUT = 1267;
	public static final int SAE_LEARN_KEY_SUCCESSED = 1268;
	public static final int SAE_LEARN_KEY_NEED_ANOTHER = 1272;
	public static final int SAE_MODIFY_TIMER_FAILED = 1250;
	public static final int SAE_AIR_CTRL_FAILED = 1251;
	public static final int SAE_MODIFY_PRICE_FAILED = 1252;
	public static final int SAE_MODIFY_PERIOD_FAILED = 1253;
	public static final int SAE_CTRL_LED_FAILED = 1254;
	public static final int SAE_DEL_TIMER_FAILED = 1255;
	public static final int SAE_SMART_CTRL_FAILED = 1256;
	public static final int SAE_CODE_MATCH_START_FAILED = 1257;
	public static final int SAE_CODE_MATCH_STOP_FAILED = 1258;
	public static final int SAE_CODE_MATCH_FAILED = 1259;
	public static final int SAE_SET_NICK_NAME_FAILED = 1260;
	public static final int SAE_AIR_CTRL_NOT_MATCH = 1261;/**空调还未与遥控器匹配*/
	public static final int SAE_CTRL_LED_COLOR_FAILED = 1262;/**控制灯光颜色失败*/
	public static final int SAE_SMART_HOME_ON = 1263;
	public static final int SAE_SMART_HOME_CANCEL = 1264;
	public static final int SAE_LEARN_KEY_DEV_BUSY = 1266;
	public static final int SAE_COMMON_CTRL_OK = 1297;
	public static final int SAE_COMMON_CTRL_FAILED = 1298;
	public static final int SAE_END = 1299;
	
	/**
	 * EBE_ events use 1800..1899. Among the four named codes, odd values mean OK and even values
	 * mean FAULT.
	 */
	public static final int EBE_BEGIN = 1800; /*模拟插座定时*/
	public static final int EBE_SET_WORK_OK = 1801;
	public static final int EBE_SET_WORK_FAULT = 1802;
	public static final int EBE_SET_TIMER_OK = 1803;
	public static final int EBE_SET_TIMER_FAULT = 1804;
	public static final int EBE_END = 1899;
	
	/**
	 * These three codes (1284..1286) lie inside the SAE_ bounds even though they are declared
	 * after the EBE_ block. A range test on SAE_BEGIN..SAE_END also matches them.
	 */
	public static final int SAE_RF_DEV_COMM_ALARM_INFO = 1284; /* 上报设备的主动信息(报警/被踢/升级) */
	public static final int SAE_RF_DEV_COMM_HISTORY_SUMMARY = 1285; /* 上报故障查询的汇总信息 */
	public static final int SAE_RF_DEV_COMM_HISTORY_ITEM = 1286; /* 上报故障查询的具体信息 */
	
	/**
	 * Status codes: 0 is success, the positive values 1..4 are outcomes such as existing, not
	 * found, invalid licence or offline, and -1..-5 are errors. A test of result >= 0 would accept
	 * RS_NOT_FOUND (2) as success, so compare with RS_OK.
	 */
	public static final int RS_ERROR = -1;
	public static final int RS_OK = 0;
	public static final int RS_EXIST = 1;
	public static final int RS_NOT_FOUND = 2;
	public static final int RS_INVALID_LICENSE = 3;
	public static final int RS_OFFLINE = 4;
	public static final int RS_NOT_LOGIN = -4;
	public static final int RS_NOT_SUPPORT = -3;
	public static final int RS_NOT_INIT = -2;
	public static final int RS_INVALID_PARAM = -5;
	
	public static final int BIND_ERR_NONE = 0;
	public static final int BIND_ERR_PASSWORD = 1;
	public static final int BIND_ERR_OTHER_MASTER = 2;
	
	/**
	 * Ordinals follow declaration order (slave 0, master 1, independent 2), so reordering the
	 * constants changes any value taken from ordinal().
	 */
	enum enum_dev_run_mode{
		DR_MODE_SLAVE, 			//从机模式
		DR_MODE_MASTER, 		//做主机，自行控制从
		DR_MODE_INDPD,  		//独立的节点，不做主从关系
	};

	public static final int PEER_INFO_TYPE_LIGHT = 1;

	static final String TAG = "Android CLib";
	/**
	 * Runs once when CLib is first initialized, before any native method is bound. If the library
	 * cannot be loaded, class initialization fails and every later use of CLib throws.
	 */
	static
	{
		System.loadLibrary("clib_jni");
	}

	/**
	 * Target for Callback; the initial null means events are discarded. It is a plain static
	 * field, not volatile, so a value set on one thread is not guaranteed to be visible at once to
	 * the thread calling Callback.
	 */
	private static Handler handler = null;
	/**
	 * Replaces the event target. Passing null stops delivery, and events that arrive while no
	 * handler is set are lost, not queued.
	 */
	public static void setHander(Handler h)
	{
		handler = h;
	}

	/**
	 * msg.what is the event code, and the Bundle repeats it under "event" next to "obj_handle" and
	 * "err_no". Example: event 1202 (SAE_AIR_CTRL_OK) on handle 5 with err_no 0 gives what=1202
	 * and Bundle {event=1202, obj_handle=5, err_no=0}. It is handled later on the Handler's Looper
	 * thread, not on the calling thread.
	 */
	public static void Callback(int event, int obj_handle, int err_no)
	{
		// Read once: the UI thread may set another handler, or null, meanwhile.
		Handler handler = CLib.handler;
		if (handler != null)
		{
			// obtainMessage returns a pooled Message already targeted at this handler.
			Message msg = handler.obtainMessage();
			msg.what = event;
			Bundle b = new Bundle();
			b.putInt("event", event);
			b.putInt("obj_handle", obj_handle);
			b.putInt("err_no", err_no);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Latch that limits ClInitDevelopCallback to one call from this class per process; it is set
	 * and never cleared.
	 */
	private static boolean initDevelopCallback = false;
	private static Handler sDevelopHandler = null;

	/**
	 * Stores the handler first. On the first non-null handler it sets the latch, calls
	 * ClInitDevelopCallback and returns whether that returned 0. Every other call returns true: a
	 * null handler before any registration, or any handler once the latch is set. Because the
	 * latch is set before the native call, a nonzero result is reported once and not retried by
	 * later calls.
	 */
	public static boolean macbeeSetDevelopHandler(Handler handler)
	{
		sDevelopHandler = handler;

		if (initDevelopCallback == false && sDevelopHandler != null)
		{
			initDevelopCallback = true;
			return ClInitDevelopCallback() == 0;
		}

		return true;
	}

	/**
	 * Compares by reference, not equals(). With no handler registered, passing null returns true.
	 */
	public static boolean macbeeSameDevelopHandler(Handler handler)
	{
		if (sDevelopHandler == handler) return true;
		return false;
	}

	/**
	 * Puts "type", "ident" and "data" in the Bundle. Unlike Callback, msg.what stays 0 for every
	 * packet, so the receiver must branch on the "type" entry.
	 */
	public static void developCallback(int type, long ident, byte[] data)
	{
		Handler sDevelopHandler = CLib.sDevelopHandler;
		// Logs every call, including the whole data array, whether or not a handler is set.
		Log.i(TAG, "developCallback receive package, handler=" + sDevelopHandler + ",type=" + type + " ,ident=" + ident + " ,data=" + Arrays.toString(data));
		if (sDevelopHandler != null)
		{
			// Message.obtain() has no target; sendMessage sets it to sDevelopHandler.
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			bundle.putLong("ident", ident);
			bundle.putByteArray("data", data);
			msg.setData(bundle);

			sDevelopHandler.sendMessage(msg);
		}
	}

	public native static int ClInit(int myself_type, int port, byte[] mac, String host, String glfi_host, int glfi_port);

	public native static int ClStop();

	public native static int ClUserLogin(UserInfo user, String username, String password, int type);
	public native static int ClUserLoginV2(ClibUser user);

	public native static int ClUserLogout(int handle);

	public native static int ClUserRelogin(int handle);

	public native static int ClUserRegister(String username, int type);

	public native static int ClUserResetPasswd(String username, int type);

	public native static int ClUserSendVcode(String username, String nickname, String password, int type);

	public native static int ClUserModifyLogin(int handle, String vcode, int type);

	public native static int ClUserModifyPassword(int handle, String password);

	public native static int ClUserModifyNickname(int handle, String nickname);

	public native static int ClUserDelDev(int handle);

	/**
	 * Background flag for one user handle; ClSetPhoneBackground takes a single flag with no
	 * handle.
	 */
	public native static int ClUserBackground(int handle, boolean b);

	public native static int ClStartSmartConfig(String ssid, String password);

	public native static int ClStartSmartMboardcastConfig(String ssid, String password);
	/**
	 * The raw variant takes the SSID as bytes, so it reaches the native side without going through
	 * a Java String.
	 */
	public native static int ClStartSmartMboardcastConfigRaw(byte[] ssid, String password);

	public native static int ClStartSmartSocketConfig(String ssid, String password);

	/**
	 * The four options travel as signed Java bytes, so values above 127 must be cast and appear
	 * negative on the Java side.
	 */
	public native static int ClStartSmartConfigByAirKiss(String ssid, String key, byte isSurpLowCloud, byte isHiddenWifiSSID, byte channelId, byte protocolNo);

	// 小循环模式下启动电话配置上报给wifi设备
	public native static int ClStartSmartPhoneWlanConfig(String ssid, String password, int weight);

	public native static int ClStopSmartConfig();

	/**
	 * Returns an OperResult object instead of an int status, so the outcome is read from that
	 * object.
	 */
	public native static OperResult ClUserAddDev(int thisHandle, String sn, String password);

	public native static int ClCheckUpgradeVersion(int handle, int versionNumber);

	public native static UserInfo ClUserGetInfo(int handle);

	public native static int ClRefreshAirPlugTimer(int handle);

	public native static int ClRfCommQueryHistroy(int thisHandle, int syncId);
	
	public native static int ClRefreshElecInfo(int handle);

	public native static AirPlugRealTime ClAirGetRealTimeData(int handle);
	
	public native static int ClAirStartGetCurPower(int handle, int secondPeriod);
	
	public native static int ClAirStopGetCurPower(int handle);
	
	public native static int ClElecClear(int thisHandle, int k);
	
	/**
	 * Timer indices here and in ClSaAirDelPeriodTimer are signed bytes, so only -128..127 fits
	 * without a cast.
	 */
	public native static int ClSaAirDeleteTimer(int handle, byte index);
	
	public native static int ClAcSetTempCurve(int handle, ClibAirplugCurveCtrl curve);

	public native static int ClAcSetTempCtrlV2(int handle, ClibAirplugTempCtrl tempCtrl);
	
	public native static int ClSaAirDelPeriodTimer(int handle, byte index);
	
	public native static int ClSaAirModifyTimer(int handle, AirplugTimer timer);

	public native static int ClSaAirModifyPeriodTimer(int handle, AirplugPeriodTimer timer);

	public native static int ClSaAirCtrlPower(int handle, boolean on);

	public native static int ClSaAirCtrlMode(int handle, byte mode);

	public native static int ClSaAirCtrlTemp(int handle, byte temp);

	public native static int ClSaAirCtrlWind(int handle, byte wind);

	public native static int ClSaAirCtrlWindDirect(int handle, byte windDirect);

	public native static int ClSaAirCtrlLedPower(int handle, int power);

	public native static int ClSaAirSetLedColor(int handle, int r, int g);

	public native static int ClSaAirSetNormalPrice(int handle, int normalPrice);

	public native static int ClSaAirSetPeakPrice(int handle, int peakPrice);

	public native static int ClSaAirSetValleyPrice(int handle, int valleyPrice);

	/**
	 * Peak and valley times here are shorts. The ClCommUdp peak and valley setters take start and
	 * end hours as ints, so the two families do not share a Java type.
	 */
	public native static int ClSaAirSetPeakTime(int handle, short startTime, short endTime);

	public native static int ClSaAirSetValleyTime(int handle, short startTime, short endTime);

	public native static int ClSaAirSetSmartSleep(int handle, boolean isOn);

	public native static int ClSaAirSetSmartSleepDetail(int handle, AirPlugSmartSleep sleepInfo);

	public native static int ClSaAirSetSmartPowerON(int handle, boolean isOn);
	
	public native static int ClSaAirSetSmartOnDetail(int handle, AirPlugSmartOn OnPlugInfo);
	
	public native static int ClSaAirSetSmartPowerOFF(int handle, boolean isOn);

	public native static int ClSaAirSetSmartPowerOFFDetail(int handle, AirPlugSmartOff offPlugInfo);
	
	public native static int ClSaAirRestIrCodeId(int handle, int irId);

	public native static int ClStartCodeMatch(int handle, boolean isAll, int matchType);

	public native static int ClStopCodeMatch(int handle);

	public native static CodeMatchState ClGetCodeMatchState(int handle);
	public native static ClibAirplugMatchState ClGetCodeMatchStateV2(int handle);

	public native static CLibInfo ClGetInfo();
	public native static ClibLimit ClGetClibLimit();
	public native static NotifyMsg ClGetNotifyMsg(int handle);
	public native static int ClSetDeveloperId(String developerId);

	public native static int ClCommUdpRefreshTimer(int handle);
	
	public native static int ClCommUdpTimerSet(int handle, UdpTimer timer);
	public native static int ClCommUdpExtPeriodTimerSetV2(int handle,ClibPeriodTimer timer);
	public native static int ClCommUdpPeriodTimerSetV2(int handle,ClibPeriodTimer timer);
	public native static int ClCommUdpSetFlatPrice(int handle,int watt);
	public native static int ClCommUdpSetPeakPrice(int handle,int watt);
	public native static int ClCommUdpSetPeakTime(int handle,int start_hour,int end_hour);
	public native static int ClCommUdpSetValleyPrice(int handle,int watt);
	public native static int ClCommUdpSetValleyTimer(int handle,int start_hour,int end_hour);
	public native static int ClCommUdpTimerDel(int handle, int timer_id);
	public native static int ClCommUdpPeriodTimerSet(int handle, UdpPeriodTimer timer);
	public native static int ClCommUdpPeriodTimerDel(int handle, int period_id);
	public native static int ClEbTimerSetV2(int handle,ClibBaseTimer timer);
	public native static int ClEbPeriodTimerSetV2(int handle,ClibPeriodTimer timer);
	public native static int ClCommUdpRefreshDevErrInfo(int handle);
	public native static int ClCommUdpClearDevErrInfo(int handle, int dev_type);
	public native static int ClCommUdpRefreshElecInfo(int handle);
	public native static int ClCommUdpRefreshDevAllInfo(int handle);
	public native static int ClCommUdpClearElecStatInfo(int handle, int dev_type);
	public native static int ClCommUdpPermitStmUpgrade(int handle);
	// //////////////////////////////////////////////////////////////////
	// ///////////////mesh 网关相关接口
	public native static int ClRFGWJionAction(int handle, long b);

	public native static int ClRFGWUpQuery(int handle);

	public native static int ClRFGWQueryList(int handle);

	public native static int ClRFGWDevDel(int handle, int slave_ids[]);

	public native static int ClRFGWDevDelAll(int handle);

	/**
	 * Takes a master handle, unlike the slave-handle calls that follow.
	 */
	public native static SlaveStatInfo clLookupSlaveStatInfo(int masterHandle);

	public native static int ClRFGWDevWorkQuery(int handle, int slave_ids[]);

	// 设置slave的名称
	public native static int ClSlaveModifyName(int slaveHandle, String name);

	// 重启设备
	public native static int ClSlaveReboot(int slaveHandle);

	// 解绑
	public native static int ClSlaveUnbind(int slaveHandle);

	// 绑定
	public native static int ClSlaveBind(int slaveHandle, String nnMaster);

	// 开始自动搜索设备
	public native static int ClStartProbeDevices();

	// 获得LAN设备列表，V2
	public native static ClibLanDevInfo[] ClGetProbeListV2();
	public native static int ClStopProbeDevices();

	// 获得LAN设备列表
	public native static LanDevInfo[] ClGetProbeList();

	// //以下为从机相关的升级接口
	public native static int ClRFSlaveUpdateCli(int masterHandle, int slaveHandle, String path);// 0表示成功，其它为错误代码

	public native static BaseRfDevinfo ClSdkGetRfSlaveInfo(int master_handle, int slave_handle, String macin, BitSet flag);

	// 以下为手机端升级的接口
	// 1.调用ClUpdateGetNewestVersion获得最新版本号
	// 2.调用ClDevUpgradeCheck判断某个主机设备是否可以升级到指定的版本
	// 3.调用ClDevUpdateNow指定一个版本号，来将设的主机设备及状态为绑定状态子机升级到指定版本。
	public native static SoftNewestVersionInfo ClUpdateGetNewestVersion();

	public native static int ClDevUpgradeCheck(int handle, int type);// 获得当前设备的升级状态

	public native static int ClDevUpdateNow(int handle);// 升级某个设备，不需要绑定其从机

	public native static int ClDevUpdateCli(int handle, String path);

	public native static int ClSetDevUpdate(int mask);// 升级所有设备,定期调用可用于检测设备是否在线

	public native static int ClSendDevelopPkt(int cmd, long ident, byte[] data);

	/**
	 * Called from macbeeSetDevelopHandler behind the latch. Calling it directly bypasses
	 * initDevelopCallback, so a later first non-null macbeeSetDevelopHandler still calls it again.
	 */
	public native static int ClInitDevelopCallback();

	public native static boolean ClUserSamePassword(int handle, String password);

	public native static int ClSetPhoneBackground(boolean isback);

	public native static ClibRcPairStat ClRcGetMatchStatV2(int handle);
	
	public native static ClibRcKeyLearningStat ClRcGetLearnStatV2(int handle);

	public native static DevStateInfo ClGetDevStateInfo(int handle);

	public native static ClibModuleVersion ClGetDevStateInfoV2(int handle);
	
	public native static long ClGetApSmartConfigDestSn();
	
	
	public native static int ClRFChangeSlaveName(int masterHandle,String new_name);
	
	public native static ClibUser ClSdkGetUserInfo(int thisHandle);
	public native static BaseUdpDevInfo ClSdkGetUdpDev(int thisHandle,BitSet mask,String dev_name);

	//以下为本地控制逻辑灯的接口调用
	public native static int ClColorHSL2RGB(float h, float s, float l);
	//数组下标0-3(h,s,l),只用前3位，第4位预留空间
	public native static int ClColorRGB2HSL(int r, int g, int b, int[] hsl);

	/**
	 * mac is passed as a long array, whereas ClInit takes its mac as a byte array.
	 */
	public native static int ClUpgradeSpecialDev(int thisHandle, String filePath, long[] mac, boolean isNewVersionDown);
	
}
