package com.ixnezo.wukit.user;

import com.ixnezo.clib.CLib;
import com.ixnezo.wukit.clibinterface.ClibUser;
import com.ixnezo.wukit.dev.BaseDev;
import com.ixnezo.wukit.dev.StmUpgradeDev;

/**
 * One added device as a user of the native library, with the device object the kit works on.
 */
public class KitUser {
	public ClibUser userInfo;
	BaseDev dev;

	KitUser(ClibUser info) {
		userInfo = info;
		dev = new StmUpgradeDev(this);
	}
	/**
	 * Returns the native result code; the new password is kept for later logins.
	 */
	public int modPasswdLogin(String passwd) {
		int rs = CLib.ClUserModifyPassword(userInfo.user_handle,passwd);
		if (rs == 0)
			userInfo.passwd = passwd;
		return rs;
	}
}
