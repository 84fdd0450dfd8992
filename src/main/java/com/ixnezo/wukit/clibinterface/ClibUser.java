package com.ixnezo.wukit.clibinterface;

/**
 * One user (an added host) as the native library sees it; every field is public and is set directly.
 */
public class ClibUser {
	public String username;
	public String passwd;
	public String nickname;
	public int user_handle;
	public int last_err;
	public boolean is_online;
	public byte sub_type;
	public byte ext_type;
}
