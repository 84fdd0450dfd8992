package com.ixnezo.wukit.kitapis;

import com.ixnezo.wukit.clibinterface.ClibModuleVersion;
import com.ixnezo.wukit.kits.BaseKit;

import java.util.ArrayList;

/**
 * Device operations keyed by an int handle. In BaseKit most int calls return -11 for a handle that
 * matches nothing, and boolean or object calls return false or null.
 */
public interface KitCommApi {

	
	/**
	 *   新增加一个设备并登录
	 * @param name 用户名
	 * @param passwd 密码
	 * @return 小于0为错误码，否则为此设备的句柄。
	 */
	int macbeeAddDevice(String name,String passwd);
	
	
	/**
	 *   删除一个设备
	 * @param handle 一个设备的句柄
	 * @return  方法成功，返回零。错误，返回错误码.
	 */
	int macbeeDeleteDevice(int handle);
	/**
	 * Same as the handle form, but finds the user by name first.
	 */
	int macbeeDeleteDevice(String name) ;
	
	/**
	 *   disconnect from device;
	 * @param handle device handle
	 * @return  0 success, otherwise error code
	 */
	int macbeeLogoutDevice(int handle);
	
	
	/**
	 *   将此用户的登录密码设置为传入的密码。
	 * @param handle 一个设备的句柄
	 * @param newPasswd 用户的新密码
	 * @return  <0为错误码，=0说明成功。
	 */
	int macbeeModifyUserLoginPwd(int handle,String newPasswd);
	
	
	/**
	 *   设置新的设备的登录密码。
	 * @param handle  一个设备的句柄
	 * @param newPasswd   新的设备登录密码
	 * @return  <0为错误码，=0说明成功
	 */
	int macbeeModifyDevPwd(int handle,String newPasswd);
	
	
	/**
	 *   判断设备的密码是不是此密码，如果handle不合法则返回false
	 * @param  handle  一个设备的句柄
	 * @param passwd  密码
	 * @return  true  密码一样. false  密码不一样
	 */
	boolean macbeeIsSameDevPasswd(int handle,String passwd);
	
	
	/**
	 *   获得设备的在线状态
	 * @param  handle  一个设备的句柄
	 * @return  true 在线. false 不在线。
	 */
	boolean macbeeIsOnline(int handle);
	
	
	/**
	 *   改变设备的设备名称
	 * @param  handle  一个设备的句柄
	 * @param  nickname  新名称
	 * @return  < 0错误码 =0说明已经改名成功。
	 */
	int macbeeRenameDevice(int handle, String nickname);
	
	
	/**
	 *   让设备重新启动。
	 * @param handle 一个设备的句柄.
	 * @return <0错误码 =0说明执行成功。
	 */
	int macbeeReboot(int handle);
	
	/*****
	 * 所有用户的句柄
	 * @return
	 */
	int[] macbeeGetAllUserHandles();
	/*****
	 * 所有设备的句柄，用户根据得到的句柄，去拿device
	 * @return
	 */
	ArrayList<Integer> macbeeGetAllDevHandles();
	
	/**
	 * Returns 0 when no serial number can be read for the handle.
	 */
	long macbeeGetSn(int handle);
	
	ClibModuleVersion macbeeGetVersionInfo(int handle);
	
	BaseKit.DevType macbeeGetDevType(int handle);
	
	/**
	 * Returns 0 when the handle is unknown, so 0 can also mean "no such user".
	 */
	int macbeeGetLastErr(int handle);
	
	String macbeeGetNickName(int handle);
	
	int macbeeCheckVersion(int handle,int language);
	
	int macbeeUpdateDevice(int handle, String path);

}
