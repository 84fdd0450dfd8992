package com.ixnezo.wukit.dev;

import com.ixnezo.clib.CLib;
import com.ixnezo.wukit.clibinterface.ClibUser;
import com.ixnezo.wukit.user.KitUser;

/**
 * A device behind one user; each call goes to the native library under the user's handle and
 * returns its result code.
 */
public class BaseDev {
	protected KitUser user;

	public BaseDev(KitUser user) {
		this.user = user;
	}
	protected int handle() {
		return user.userInfo.user_handle;
	}
	public int logout() {
		return CLib.ClUserLogout(handle());
	}
	/**
	 * Asks the native library, so a device that went offline since the last event reads false.
	 */
	public boolean isOnline() {
		ClibUser info = CLib.ClSdkGetUserInfo(handle());
		return info != null && info.is_online;
	}
	public int rename(String nickname) {
		int rs = CLib.ClUserModifyNickname(handle(),nickname);
		if (rs == 0)
			user.userInfo.nickname = nickname;
		return rs;
	}
	public boolean isSamePasswd(String passwd) {
		return CLib.ClUserSamePassword(handle(),passwd);
	}
	public int modPasswd(String passwd) {
		return user.modPasswdLogin(passwd);
	}
	public int reboot() {
		return CLib.ClSlaveReboot(handle());
	}
	public String getNickName() {
		return user.userInfo.nickname;
	}
}
