/*
 * Lazily creates one shared holder whose kit type is always KT_COMM_WIFI, since nothing sets it.
 */
package com.ixnezo.wukit.utils;

public class KitConfig {
	private KitType kitType = KitType.KT_COMM_WIFI;
	private static KitConfig _instance = null;
	public static KitConfig getInstance(){
		if(null == _instance){
			_instance = new KitConfig();
		}
		return _instance;
	}
	private KitConfig(){
	}
	public enum KitType{
		KT_MACBEE,
		KT_COMM_WIFI,
	}
	public KitType getKitType(){
		return kitType;
	}
}
