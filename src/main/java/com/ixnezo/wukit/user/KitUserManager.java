package com.ixnezo.wukit.user;

import com.ixnezo.clib.CLib;
import com.ixnezo.wukit.clibinterface.ClibLanDevInfo;
import com.ixnezo.wukit.clibinterface.ClibUser;
import com.ixnezo.wukit.dev.BaseDev;
import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.kits.KitRs;
import com.ixnezo.wukit.utils.KitShareData;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The added devices (users, found by name or handle) and the last LAN probe list. The smart-config
 * thread reads the users too, hence the copy-on-write list.
 */
public class KitUserManager {
	private static KitUserManager _instance = null;
	private CopyOnWriteArrayList<KitUser> users = new CopyOnWriteArrayList<KitUser>();
	private ArrayList<KitLanDev> probeDevs = new ArrayList<KitLanDev>();

	private KitUserManager() {
	}
	public static synchronized KitUserManager getInstance() {
		if (_instance == null)
			_instance = new KitUserManager();
		return _instance;
	}
	/**
	 * Returns 0, or MACBEE_ERR_EXIST when a user has this name.
	 */
	public int macbeeAddUser(String name,String passwd) {
		if (macbeeFindUser(name) != null)
			return KitRs.MACBEE_ERR_EXIST;
		ClibUser info = new ClibUser();
		info.username = name;
		info.passwd = passwd;
		users.add(new KitUser(info));
		return 0;
	}
	public KitUser macbeeFindUser(String name) {
		for (KitUser u : users) {
			if (name.equals(u.userInfo.username))
				return u;
		}
		return null;
	}
	public KitUser macbeeFindUser(int handle) {
		for (KitUser u : users) {
			if (u.userInfo.user_handle == handle)
				return u;
		}
		return null;
	}
	public int macbeeDeleteUser(int handle) {
		KitUser u = macbeeFindUser(handle);
		return u != null && users.remove(u)?0:KitRs.MACBEE_ERR_NOT_FOUND;
	}
	public int[] macbeeGetAllUserHandle() {
		KitUser[] all = users.toArray(new KitUser[0]);
		int[] handles = new int[all.length];
		for (int i = 0; i < all.length; i++)
			handles[i] = all[i].userInfo.user_handle;
		return handles;
	}
	public BaseDev macbeeFindBaseDev(int handle) {
		KitUser u = macbeeFindUser(handle);
		return u != null?u.dev:null;
	}
	public BaseWifiDev macbeeFindWifiDev(int handle) {
		BaseDev dev = macbeeFindBaseDev(handle);
		return dev instanceof BaseWifiDev?(BaseWifiDev)dev:null;
	}
	/**
	 * An added device by serial number (its user name).
	 */
	public BaseWifiDev macbeeFindWifiDev(long sn) {
		KitUser u = macbeeFindUser(String.valueOf(sn));
		return u != null && u.dev instanceof BaseWifiDev?(BaseWifiDev)u.dev:null;
	}
	/**
	 * Refreshes the user from the native library. Returns MACBEE_ERR_NOT_SUPPORT for an online
	 * device of a type this kit does not support, MACBEE_ERR_NOT_FOUND for an unknown handle.
	 */
	public int macbeeUpdateUser(int handle) {
		KitUser u = macbeeFindUser(handle);
		ClibUser info = CLib.ClSdkGetUserInfo(handle);
		if (u == null || info == null)
			return KitRs.MACBEE_ERR_NOT_FOUND;
		if (info.is_online && !KitShareData.devTypeHelper.isSupportType(info.sub_type&0xff,info.ext_type&0xff))
			return KitRs.MACBEE_ERR_NOT_SUPPORT;
		u.userInfo.nickname = info.nickname;
		u.userInfo.last_err = info.last_err;
		u.userInfo.is_online = info.is_online;
		u.userInfo.sub_type = info.sub_type;
		u.userInfo.ext_type = info.ext_type;
		return 0;
	}
	public void macbeeUpdateProbeDevs() {
		ArrayList<KitLanDev> devs = new ArrayList<KitLanDev>();
		ClibLanDevInfo[] infos = CLib.ClGetProbeListV2();
		if (infos != null) {
			for (ClibLanDevInfo info : infos)
				devs.add(new KitLanDev(info));
		}
		probeDevs = devs;
	}
	public ArrayList<KitLanDev> macbeeGetProbeDevs() {
		return probeDevs;
	}
}
