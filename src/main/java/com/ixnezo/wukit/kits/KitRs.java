/*
 * Defines the kit's integer result codes and maps clib return values onto them. The small negative
 * codes and the large negative codes form two sets. clibRsMap translates one numbered input set
 * and clibErrMap another, and each sends any input it does not list to MACBEE_ERR.
 */
package com.ixnezo.wukit.kits;

public class KitRs {
	public static final int MACBEE_ERR = -1;
	public static final int MACBEE_ERR_NOT_INIT = -2;
	public static final int MACBEE_ERR_NOT_SUPPORT = -3;
	public static final int MACBEE_ERR_NOT_LOGIN = -4;
	public static final int MACBEE_ERR_INVALID_PARAM = -5;
	public static final int MACBEE_ERR_EMPTY = -6;
	public static final int MACBEE_ERR_NOT_ACTIVE = -7;
	public static final int MACBEE_ERR_NOMEM = -8;
	public static final int MACBEE_ERR_NOFUNC = -9;
	public static final int MACBEE_ERR_EXIST = -10;
	public static final int MACBEE_ERR_NOT_FOUND = -11;
	
	public static final int MACBEE_ERR_NONE = 0;
	public static final int MACBEE_ERR_INNER = -16777217;
	public static final int MACBEE_ERR_OVERTIME = -16777218;
	public static final int MACBEE_ERR_NET = -16777219;
	public static final int MACBEE_ERR_OFFLINE = -16777220;
	public static final int MACBEE_ERR_BAD_SN = -16777221;
	public static final int MACBEE_ERR_SERVER_BUSY = -16777222;
	public static final int MACBEE_ERR_PROCESSING = -16777224;
	public static final int MACBEE_ERR_CLONE = -16777223;
	public static final int MACBEE_ERR_BAD_PASSWD = -16777226;
	public static final int MACBEE_ERR_BAD_PHONE_NUM = -16777227;
	public static final int MACBEE_ERR_BAD_NICKNAME = -16777225;
	public static final int MACBEE_ERR_WIFI_DISABLED = -16842753;
	public static final int MACBEE_ERR_SSID_EMPTY = -16842754;
	public static final int MACBEE_ERR_CONFIG_FREQ = -16842755;
	
	/**
	 * Negative inputs -1 to -5 keep their value, 0 is success, and 1, 2 and 4 become EXIST,
	 * NOT_FOUND and OFFLINE. For example, clibRsMap(2) returns -11, while 3 or an unlisted value
	 * such as 7 returns MACBEE_ERR (-1).
	 */
	public static int clibRsMap(int result) {
		int clibRs = 0;
		switch(result) {
		case -1:
			clibRs = MACBEE_ERR;
			break;
		case -2:
			clibRs = MACBEE_ERR_NOT_INIT;
			break;
		case -3:
			clibRs = MACBEE_ERR_NOT_SUPPORT;
			break;
		case -4:
			clibRs = MACBEE_ERR_NOT_LOGIN;
			break;
		case -5:
			clibRs = MACBEE_ERR_INVALID_PARAM;
			break;
		case 0:
			clibRs = MACBEE_ERR_NONE;
			break;
		case 1:
			clibRs = MACBEE_ERR_EXIST;
			break;
		case 2:
			clibRs = MACBEE_ERR_NOT_FOUND;
			break;
		case 3:
			clibRs = MACBEE_ERR;
			break;
		case 4:
			clibRs = MACBEE_ERR_OFFLINE;
			break;
		default:
			clibRs = MACBEE_ERR;
			break;		
		}
		return clibRs;
	}
	
	/**
	 * Translates an error number into the large negative codes, such as 8 to MACBEE_ERR_NET and 14
	 * to MACBEE_ERR_CLONE. 0 gives MACBEE_ERR_NONE and 7 gives MACBEE_ERR_EXIST (-10).
	 */
	public static int clibErrMap(int result) {
		int clibErr = 0;
		switch(result) {
		case 0:
			clibErr = MACBEE_ERR_NONE;
			break;
		case 7:
			clibErr = MACBEE_ERR_EXIST;
			break;
		case 4:
			clibErr = MACBEE_ERR_BAD_PHONE_NUM;
			break;
		case 3:
			clibErr = MACBEE_ERR_BAD_PASSWD;
			break;
		case 8:
			clibErr = MACBEE_ERR_NET;
			break;
		case 9:
			clibErr = MACBEE_ERR_SERVER_BUSY;
			break;
		case 13:
			clibErr = MACBEE_ERR_OFFLINE;
			break;
		case 1:
			clibErr = MACBEE_ERR_BAD_SN;
			break;
		case 14:
			clibErr = MACBEE_ERR_CLONE;
			break;
		case 17:
		case 5:
		case 6:
		case 18:
		case 12:
		// These listed numbers land on MACBEE_ERR just as the default does, so one of them changes
		// its result only if it is given its own case.
		case 2:
			clibErr = MACBEE_ERR;
			break;
		default:
			clibErr = MACBEE_ERR;
			break;		
		}
		return clibErr;
	}

}
