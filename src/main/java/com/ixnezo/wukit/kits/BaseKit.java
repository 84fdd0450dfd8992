/*
 * Exposes device, LAN probe, smart-config and developer calls through one object, mostly by
 * resolving an integer handle through the shared KitShareData.userManager to a user, base device
 * or WiFi device and then delegating to it. Native results are turned into kit codes through
 * KitRs, and an unknown handle yields MACBEE_ERR_NOT_FOUND, false, null or 0 depending on the
 * return type. macbeeInitKit must come first: it wires event processors into the
 * ClibEventDispachter singleton and mappers into the ClibEventPump singleton, then starts the
 * native engine. The developer-packet calls are fixed stubs that report no support.
 */
package com.ixnezo.wukit.kits;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ixnezo.clib.CLib;
import com.ixnezo.utils.LogHelp.LogHelp;
import com.ixnezo.wukit.clibinterface.ClibLimit;
import com.ixnezo.wukit.clibinterface.ClibModuleVersion;
import com.ixnezo.wukit.clibinterface.ClibUser;
import com.ixnezo.wukit.dev.BaseDev;
import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.kitapis.KitCommApi;
import com.ixnezo.wukit.kitapis.KitConfigApi;
import com.ixnezo.wukit.kitapis.KitLanApi;
import com.ixnezo.wukit.kitapis.KitMacBeeDevelopApi;
import com.ixnezo.wukit.kits.clibevent.BaseEventMapper;
import com.ixnezo.wukit.kits.clibevent.ClibEventDispachter;
import com.ixnezo.wukit.kits.clibevent.ClibEventPump;
import com.ixnezo.wukit.kits.clibevent.ScanEventMapper;
import com.ixnezo.wukit.kits.clibevent.SmartConfigEventThread;
import com.ixnezo.wukit.kits.clibevent.TransparentClibEventProc;
import com.ixnezo.wukit.kits.clibevent.UserClibEventProc;
import com.ixnezo.wukit.kits.clibevent.UserEventMapper;
import com.ixnezo.wukit.kits.clibevent.WukitEventMapper;
import com.ixnezo.wukit.user.KitLanDev;
import com.ixnezo.wukit.user.KitUser;
import com.ixnezo.wukit.utils.KitShareData;

import java.util.ArrayList;

public class BaseKit implements KitLanApi,KitCommApi,KitConfigApi,KitMacBeeDevelopApi {
	public enum DevType {
		DEV_UNKNOWN,
		DEV_RFGW,
		DEV_MACBEE,
		DEV_COMM_WIFI,
		DEV_MAX
	}
	/**
	 * Created only by macbeeInitKit; it stays null before that, which macbeeRelease checks.
	 */
	protected KitClibEngine mEngine;
	/**
	 * Debug logging is switched on globally through LogHelp as soon as any kit is constructed.
	 */
	protected BaseKit() {
		macbeeSetDebugEnable(true);
	}
	protected Context appCtx;
	protected Intent clibIntent;
	
	/**
	 * Null until the engine's init stores CLib.ClGetClibLimit() here via KitShareData.kit;
	 * macbeeGetLimitation hands it out as is.
	 */
	protected ClibLimit limit = null;
	/**
	 * The dispatcher and pump are process-wide singletons, so this clears processors and mappers
	 * for every kit and halts the pump.
	 */
	protected void destroyEventClass() {
		ClibEventDispachter.getInstance().removeAll();
		ClibEventPump.getInstance().removeAll();
		ClibEventPump.getInstance().stop();
	}
	/**
	 * Each dispatcher processor takes the ranges added to it, so an event in the UE or SAE range
	 * reaches both the transparent and the user processor, while LDPE events reach only the user
	 * one. The pump gets three mappers: user (UE and SAE), scan (LDPE) and the kit's own range.
	 */
	protected  void createEventClass() {
		ClibEventDispachter ced = ClibEventDispachter.getInstance();
		TransparentClibEventProc tcep = new TransparentClibEventProc("transparent");
		tcep.addEventRange(CLib.UE_BEGIN,CLib.UE_END);
		tcep.addEventRange(CLib.SAE_BEGIN,CLib.SAE_END);
		tcep.start();
		ced.addEvenProc(tcep);

		UserClibEventProc ucep = new UserClibEventProc("user");
		ucep.addEventRange(CLib.UE_BEGIN,CLib.UE_END);
		ucep.addEventRange(CLib.SAE_BEGIN,CLib.SAE_END);
		ucep.addEventRange(CLib.LDPE_BEGIN,CLib.LDPE_END);
		ced.addEvenProc(ucep);
		ClibEventPump cep = ClibEventPump.getInstance();
		UserEventMapper uem = new UserEventMapper(CLib.UE_BEGIN,CLib.UE_END);   //0-99
		uem.addEventRange(CLib.SAE_BEGIN,CLib.SAE_END);
		cep.addEventMapper(uem);
		ScanEventMapper sem = new ScanEventMapper(CLib.LDPE_BEGIN,CLib.LDPE_END);
		cep.addEventMapper(sem);
		WukitEventMapper wem = new WukitEventMapper(BaseEventMapper.WUKIT_EVENT_BEGIN,BaseEventMapper.WUKIT_EVENT_END);
		cep.addEventMapper(wem);
	}

	/**
	 * Event classes are built before the engine, so processors are registered before any native
	 * event can be dispatched. Engine init also creates a Handler on the calling thread, so this
	 * must run on a thread with a Looper.
	 */
	public  void macbeeInitKit(Context appContext){
		appCtx = appContext;
		createEventClass();
		mEngine = new KitClibEngine(appContext);
		mEngine.init();
	}
	/**
	 * Engine release ends the process with System.exit; when no engine was ever created, only the
	 * event classes are torn down.
	 */
	public  void macbeeRelease(){
		if(mEngine != null){
			mEngine.release();
		}
		destroyEventClass();
	}
	public ClibLimit macbeeGetLimitation(){
		return limit;
	}
	/**
	 * Registrations live in the shared KitShareData.eventDispatcher, not in this kit instance.
	 */
	public void macbeeRegisterEvent(int min,int max,int handle,WukitEventHandler eh){
		KitShareData.eventDispatcher.registerEvent(min,max,handle,eh);
	}
	public void macbeeUnRegisterEvent(int min,int max,int handle,WukitEventHandler eh) {
		KitShareData.eventDispatcher.unRegisterEvent(min,max,handle,eh);
	}
	public void macbeeUnRegisterEvent(WukitEventHandler eh) {
		KitShareData.eventDispatcher.unRegisterEvent(eh);
	}
	/**
	 * Null when no user matches the handle.
	 */
	public ClibUser macbeeGetUserInfo(int user_handle) {
		KitUser user = KitShareData.userManager.macbeeFindUser(user_handle);
		return user != null?user.userInfo:null;
	}
	public void macbeeSetDebugEnable(boolean enable) {
		LogHelp.SetAllDebugEnable(enable);
	}


	@Override
	public ArrayList<KitLanDev> macbeeGetLanDevInfo() {
		// Reads the probe results kept by the user manager; probing is started by
		// macbeeStartProbe, which engine init calls.
		return KitShareData.userManager.macbeeGetProbeDevs();
	}
	@Override
	public int macbeeStartProbe() {
		return KitRs.clibRsMap(CLib.ClStartProbeDevices());
	}
	@Override
	public int macbeeStopProbe() {
		return KitRs.clibRsMap(CLib.ClStopProbeDevices());
	}
	/**
	 * The user is added locally, then looked up by name and logged in. It returns MACBEE_ERR_INNER
	 * when the name is not found, MACBEE_ERR_EXIST when adding failed, a mapped code when login
	 * fails, and the user handle on success.
	 */
	@Override
	public int macbeeAddDevice(String name, String passwd) {
		int rs = KitShareData.userManager.macbeeAddUser(name,passwd);
		KitUser user = KitShareData.userManager.macbeeFindUser(name);
		int result;
		if(user == null){
			result = KitRs.MACBEE_ERR_INNER;
		}else if(rs != 0) {
			result = KitRs.MACBEE_ERR_EXIST;
		}else {
			int ret = CLib.ClUserLoginV2(user.userInfo);
			if (ret != 0) {
				result = KitRs.clibRsMap(ret);
			} else {
				result = user.userInfo.user_handle;
			}
		}
		return result;
	}
	@Override
	public int macbeeDeleteDevice(int handle){
		// The native logout runs first, and the local user record is removed only when it returned
		// 0, so a failed logout leaves the user listed and returns the mapped native code.
		int rs = CLib.ClUserLogout(handle);
		if(rs != 0){
			return KitRs.clibRsMap(rs);
		}else{
			rs = KitShareData.userManager.macbeeDeleteUser(handle);
			// The user manager's code is returned without KitRs mapping.
			return rs != 0?rs:0;
		}
	}
	@Override
	public int macbeeDeleteDevice(String name){
		KitUser user = KitShareData.userManager.macbeeFindUser(name);
		// Returns MACBEE_ERR_NOT_FOUND when no user has this name.
		return user == null?KitRs.MACBEE_ERR_NOT_FOUND:macbeeDeleteDevice(user.userInfo.user_handle);
	}
	@Override
	public int macbeeLogoutDevice(int handle){
		// Device-level calls share one pattern: resolve the handle to a BaseDev and return the
		// device's own result unmapped, or MACBEE_ERR_NOT_FOUND when nothing matches.
		BaseDev undev = KitShareData.userManager.macbeeFindBaseDev(handle);
		return undev != null?undev.logout():KitRs.MACBEE_ERR_NOT_FOUND;
	}
	@Override
	public int macbeeModifyUserLoginPwd(int handle,String newPasswd) {
		KitUser user = KitShareData.userManager.macbeeFindUser(handle);
		// Unlike the device calls, this result passes through KitRs.clibRsMap.
		return user == null?KitRs.MACBEE_ERR_NOT_FOUND:KitRs.clibRsMap(user.modPasswdLogin(newPasswd));
	}
	@Override
	public boolean macbeeIsOnline(int handle) {
		BaseDev undev = KitShareData.userManager.macbeeFindBaseDev(handle);
		// Boolean queries give false for an unknown handle, so false does not tell a missing
		// device from an offline one.
		return undev == null?false:undev.isOnline();
	}
	@Override
	public int macbeeRenameDevice(int handle, String nickname) {
		BaseDev undev = KitShareData.userManager.macbeeFindBaseDev( handle);
		return undev != null?undev.rename(nickname):KitRs.MACBEE_ERR_NOT_FOUND;
	}

	@Override
	public boolean macbeeIsSameDevPasswd(int handle, String passwd) {
		BaseDev undev = KitShareData.userManager.macbeeFindBaseDev( handle);
		return undev != null?undev.isSamePasswd(passwd):false;
	}

	@Override
	public int macbeeModifyDevPwd(int handle, String newPasswd) {
		BaseDev undev = KitShareData.userManager.macbeeFindBaseDev( handle);
		return undev != null?undev.modPasswd(newPasswd):KitRs.MACBEE_ERR_NOT_FOUND;
	}
	@Override
	public int macbeeReboot(int handle) {
		BaseDev undev = KitShareData.userManager.macbeeFindBaseDev(handle);
		return undev != null?undev.reboot():KitRs.MACBEE_ERR_NOT_FOUND;
	}
	/**
	 * The serial number is the username read as a number, accepted only with exactly 12
	 * characters: "123456789012" gives 123456789012, "12345" parses but gives 0, and "ab12"
	 * throws, is logged and gives 0.
	 */
	@Override
	public long macbeeGetSn(int handle) {
		KitUser user = KitShareData.userManager.macbeeFindUser(handle);
		Long sn;
		if(user != null && user.userInfo != null){
			try{
				sn = Long.valueOf(user.userInfo.username);
				if(user.userInfo.username.length() == 12){
					return sn;
				}
			}catch(NumberFormatException e){
				LogHelp.logError("get sn fail, username " + user.userInfo.user_handle + " is not sn");
			}
		}
		return 0;
	}
	@Override
	public DevType macbeeGetDevType(int handle) {
		return DevType.DEV_UNKNOWN;
	}
	@Override
	public int macbeeGetLastErr(int handle) {
		// 0 when the user or its info is missing; otherwise last_err mapped through
		// KitRs.clibErrMap.
		KitUser user = KitShareData.userManager.macbeeFindUser(handle);
		return user == null?0:(user.userInfo != null?KitRs.clibErrMap(user.userInfo.last_err):0);
	}
	@Override
	public String macbeeGetNickName(int handle) {
		BaseDev undev = KitShareData.userManager.macbeeFindBaseDev( handle);
		return undev != null?undev.getNickName():null;
	}

	/**
	 * Developer-packet and WiFi upgrade calls are fixed here: MACBEE_ERR_NOT_SUPPORT or false,
	 * whatever the arguments.
	 */
	@Override
	public int macbeeSetDeveloperId(String id) {
		return KitRs.MACBEE_ERR_NOT_SUPPORT;
	}
	@Override
	public boolean macbeeSetDevelopHandler(Handler handler) {
		return false;
	}
	@Override
	public boolean macbeeSameDevelopHandler(Handler handler) {
		return false;
	}
	@Override
	public int macbeeSendDevelopPkt(int cmd, long ext, byte[] buf) {
		return KitRs.MACBEE_ERR_NOT_SUPPORT;
	}
	@Override
	public int macbeeUpgradeWiFiDev(int handle,String path) {
		return KitRs.MACBEE_ERR_NOT_SUPPORT;
	}

	@Override
	public int[] macbeeGetAllUserHandles() {
		return KitShareData.userManager.macbeeGetAllUserHandle();
	}
	@Override
	public ArrayList<Integer> macbeeGetAllDevHandles() {
		// A null handle array gives null, and an empty one gives an empty list; each int is boxed
		// in the original order.
		int tmp[] = macbeeGetAllUserHandles();
		if(tmp == null){
			return null;
		}else{
			ArrayList<Integer> handles = new ArrayList<Integer>();
			for(int i:tmp){
				handles.add(i);
			}
			return handles;
		}
	}

	@Override
	public ClibModuleVersion macbeeGetVersionInfo(int handle) {
		// Version info, version check and update work only for WiFi devices; other handles give
		// null or MACBEE_ERR_NOT_FOUND.
		BaseWifiDev dev = KitShareData.userManager.macbeeFindWifiDev(handle);
		return dev != null?dev.getVersionInfo():null;
	}

	@Override
	public int macbeeCheckVersion(int handle,int language) {
		BaseWifiDev dev = KitShareData.userManager.macbeeFindWifiDev(handle);
		return dev != null?dev.versionCheck(language):KitRs.MACBEE_ERR_NOT_FOUND;
	}

	@Override
	public int macbeeUpdateDevice(int handle, String path) {
		BaseWifiDev dev = KitShareData.userManager.macbeeFindWifiDev(handle);
		return dev != null?dev.update(path):KitRs.MACBEE_ERR_NOT_FOUND;
	}
	@Override
	public void macbeeStartSmartConfig(String ssid, String passwd, int confMode, int overtime) {
		// The processor name is also the lookup key, so only one smart-config thread runs at a
		// time; a second call while it is registered is ignored, even with different credentials.
		String smart_config = "smartConfig";
		if(ClibEventDispachter.getInstance().findEventProc(smart_config) == null){
			SmartConfigEventThread scet = new SmartConfigEventThread(smart_config,ssid,passwd,confMode,overtime,appCtx);
			scet.addEventRange(CLib.UE_BEGIN,CLib.UE_END);               //0-99 and 900-999
			scet.addEventRange(CLib.LDPE_BEGIN,CLib.LDPE_END);
			ClibEventDispachter.getInstance().addEvenProc(scet);
			scet.start();
		}
	}
	@Override
	public void macbeeStopSmartConfig() {
		// The name must match the one used in macbeeStartSmartConfig; the processor is removed
		// before the native stop is issued.
		ClibEventDispachter.getInstance().removeEventProc("smartConfig");
		CLib.ClStopSmartConfig();
	}

}
