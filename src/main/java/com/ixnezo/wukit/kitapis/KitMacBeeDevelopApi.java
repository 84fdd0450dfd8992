package com.ixnezo.wukit.kitapis;

import android.os.Handler;

/**
 * Pass-through data and WiFi upgrade calls. BaseKit answers each of them with -3 or false and does
 * no work.
 */
public interface KitMacBeeDevelopApi {



	public int macbeeSetDeveloperId(String id);
	
	/**
	 *   绑定一个Handler，用作处理设备发来的透传数据
	 * @param handler :消息处理Handler
	 * @return  true 设置成功，false 设置失败
	 */
	public boolean macbeeSetDevelopHandler(Handler handler);
	/*****
	 * 判定输入的Handler是否是一样的。
	 * @param handler
	 * @return
	 */
	public boolean macbeeSameDevelopHandler(Handler handler);

	/**
	 *  发送透传数据
	 * @param cmd : 发送和接收到的命令
	 * @param ext : 使用此数据域来做扩展，标志不同的透传数据
	 * @param buf :要发送的数据
	 * @return  int 0 设置成功，其他值 错误码
	 */
	public int macbeeSendDevelopPkt(int cmd, long ext, byte[] buf);
	
	
	/**
	 *  升级WiFi设备
	 *@param handle : 主设备句柄
	 *@param  path : 要升级的文件所在的文件夹目录名。
	 *@return : 0 表升级正常；其他表升级错误
	 */
	int macbeeUpgradeWiFiDev(int handle, String path);
	

}
