/*
 * Translates native event numbers into kit event codes in doMap. Numbers 1 to 8 pass through
 * unchanged. The listed login, upgrade, phone-user, home, alarm, history and control events each
 * get their own kit code, and every other number answers NOT_SUPPORT.
 */
package com.ixnezo.wukit.kits.clibevent;

/**
 * Native user events (0-99) and device events (1200-1299) to kit events.
 */
public class UserEventMapper extends BaseEventMapper {
	public UserEventMapper(int eventMin,int eventMax) {
		super(eventMin,eventMax);
	}
	@Override
	protected int doMap(int event) {
		switch (event) {
		// These keep their native numbers, so the kit's codes for them must equal the native ones;
		// for example, 2 maps to 2.
		case 1: case 2: case 3: case 4: case 5: case 6: case 7: case 8:
			return event;
		case 11: return UE_LOGIN_ERROR;
		case 34: return UE_DEV_UPGRADE_READY;
		case 35: return UE_DEV_UPGRADE_SET_OK;
		case 36: return UE_DEV_UPGRADE_SET_FAIL;
		case 37: return UE_DEV_UPGRADE_NOW_OK;
		case 38: return UE_DEV_UPGRADE_NOW_FAIL;
		case 39: return UE_DEV_UPGRADE_PROGRESS;
		case 75: return UE_RFGW_NOT_ALLOW_UPGRADE;
		case 12: return PHOE_PHONE_USER_REGISTER_OK;
		case 13: return PHOE_PHONE_USER_REGISTER_FAILED;
		case 24: return PHOE_PHONE_USER_REGISTERED;
		case 14: return PHOE_PHONE_USER_RESET_OK;
		case 15: return PHOE_PHONE_USER_RESET_FAILED;
		case 16: return PHOE_PHONE_USER_GOOD_VCODE;
		case 17: return PHOE_PHONE_USER_BAD_VCODE;
		case 26: return PHOE_PHONE_ADD_DEV_FINISH;
		case 27: return PHOE_PHONE_DEL_DEV_FINISH;
		case 1263: return SME_HOME_ON;
		case 1264: return SME_HOME_CANCEL;
		case 1284: return UE_ALARM;
		case 1285: return UE_HISTORY_DIGEST;
		case 1286: return UE_HISTORY_ITEM;
		case 1297: return CE_CTRL_OK;
		case 1298: return CE_CTRL_FAIL;
		// Any unlisted number, such as 10 or 1299, gives NOT_SUPPORT even when it lies inside this
		// mapper's range.
		default: return NOT_SUPPORT;
		}
	}
}
