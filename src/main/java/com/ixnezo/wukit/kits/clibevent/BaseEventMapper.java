/*
 * Sets the kit's event numbers and puts a range check in front of each subclass's own translation.
 * A mapper claims an event when any of its ranges contains it, as judged by ClibEventRange.
 * mapEvent then passes the event to doMap, and otherwise answers NOT_SUPPORT without calling
 * doMap. The constants are what doMap implementations return, grouped so that each BEGIN and END
 * pair brackets its group.
 */
package com.ixnezo.wukit.kits.clibevent;

import java.util.ArrayList;

public abstract class BaseEventMapper {
	/**
	 * ClibEventPump treats this value as "not mine" and tries the next mapper. So a doMap that
	 * returns -1 for an event it handles drops that event unless a later mapper claims it.
	 */
	public static final int NOT_SUPPORT = -1;
	
	/**
	 * Kit-defined events live from 1000000 up to 2000000, well above the native groups, which all
	 * stay below 2000.
	 */
	public static final int WUKIT_EVENT_BEGIN = 1000000;
	public static final int WUKIT_EVENT_END = 2000000;
	
	/**
	 * Kit events come in blocks of a hundred: UE 0-99, PE 100-199, PHOE/SAE 300-399, CE
	 * 400-499, SME 500-599, HTL 600-699.
	 */
	public static final int UE_BEGIN = 0;
	/**
	 * UE_BEGIN and UE_END only bracket the block; the UE events themselves use 1 to 20.
	 */
	public static final int UE_LOGOUT = 1;
	public static final int UE_OFFLINE = 2;	
	public static final int UE_ONLINE = 3;
	public static final int UE_MODIFY = 4;
	public static final int UE_PASSWD_OK = 5;
	public static final int UE_PASSWD_FAIL = 6;
	public static final int UE_NICKNAME_OK = 7;
	public static final int UE_NICKNAME_FAIL = 8;
	public static final int UE_LOGIN_ERROR = 9;	
	public static final int UE_DEV_UPGRADE_READY = 10;		/**< upgrade ready */
	public static final int UE_DEV_UPGRADE_PROGRESS = 11;		/**< upgrading... */
	public static final int UE_REBOOT_FAIL = 12;		/**< reboot device fail */
	public static final int UE_HISTORY_DIGEST = 13;
	public static final int UE_HISTORY_ITEM = 14;
	public static final int UE_ALARM = 15;	
	public static final int UE_DEV_UPGRADE_SET_OK = 16;		/**< set upgrade action OK */
	public static final int UE_DEV_UPGRADE_SET_FAIL = 17;	/**< set upgrade action Failed */
	public static final int UE_DEV_UPGRADE_NOW_OK = 18;		/**< upgrade NOW OK */
	public static final int UE_DEV_UPGRADE_NOW_FAIL = 19;	/**< upgrade NOW Failed */
	public static final int UE_RFGW_NOT_ALLOW_UPGRADE = 20;	/**< upgrade not allowed */
	public static final int UE_END = 99;
	
	public static final int PE_BEGIN = 100;
	public static final int PE_DEV_CHANGED = 101;
	public static final int PE_END = 199;
	
	public static final int HTL_BEGIN = 600;
	public static final int HTL_ADMIN_LOGIN_OK = 601;
	public static final int HTL_ADMIN_LOGIN_FAILED = 602;
	public static final int HTL_SETNAME_OK = 603;
	public static final int HTL_SETNAME_FAILED = 604;
	public static final int HTL_SET_PIC_OK = 605;
	public static final int HTL_SET_PIC_FAILED = 606;
	public static final int HTL_SET_BIND_OK = 607;
	public static final int HTL_SET_BIND_FAILED = 608;
	public static final int HTL_SET_UNBIND_OK = 609;
	public static final int HTL_SET_UNBIND_FAILED= 610;
	public static final int HTL_SET_NOTICE_OK = 611;
	public static final int HTL_SET_NOTICE_FAILED = 612;
	public static final int HTL_SET_PIN_OK = 613;
	public static final int HTL_SET_PIN_FAILED = 614;
	public static final int HTL_UNLOCK_OK = 615;
	public static final int HTL_SET_PIN_REPLY = 616;
	public static final int HTL_END = 699;	
	
	public static final int SME_BEGIN = 500;
	public static final int SME_HOME_ON = 501;
	public static final int SME_HOME_CANCEL = 502;
	public static final int SME_END = 599;
	
	public static final int CE_BEGIN = 400;
	public static final int CE_CTRL_OK = 401;
	public static final int CE_CTRL_FAIL = 402;
	public static final int CE_END = 499;
	
	/**
	 * PHOE and SAE also repeat exact numbers: PHOE_PHONE_USER_REGISTER_OK and SAE_CODE_MATCH_READY
	 * are both 301, so the value alone does not say which group it came from.
	 */
	public static final int PHOE_BEGIN = 300;
	public static final int PHOE_PHONE_USER_REGISTER_OK = 301;
	public static final int PHOE_PHONE_USER_REGISTER_FAILED = 302;
	public static final int PHOE_PHONE_USER_REGISTERED = 303;
	public static final int PHOE_PHONE_USER_RESET_OK = 304;
	public static final int PHOE_PHONE_USER_RESET_FAILED = 305;
	public static final int PHOE_PHONE_USER_GOOD_VCODE = 306;
	public static final int PHOE_PHONE_USER_BAD_VCODE = 307;
	public static final int PHOE_PHONE_ADD_DEV_FINISH = 308;
	public static final int PHOE_PHONE_DEL_DEV_FINISH = 309;
	public static final int PHOE_END = 399;
	
	public static final int SAE_BEGIN = 300;
	public static final int SAE_CODE_MATCH_READY = 301;
	public static final int SAE_CODE_MATCH_PROCESS = 302;
	public static final int SAE_CODE_MATCH_OK = 303;
	/**
	 * SAE values are not in declaration order: 305 and 307 are match results while 306 is
	 * POWER_NOTIFY, so check the number, not the position, when adding one.
	 */
	public static final int SAE_CODE_MATCH_FAILED = 305;
	public static final int SAE_CODE_MATCH_NEED_ANOTHER = 307;
	public static final int SAE_POWER_NOTIFY = 306;
	public static final int SAE_KEY_STUDY_READY = 308;
	public static final int SAE_KEY_STUDY_BUSY = 309;
	public static final int SAE_KEY_STUDY_TIMEOUT = 310;
	public static final int SAE_KEY_STUDY_SUCCESS = 311;
	public static final int SAE_CODE_MATCH_STOP_OK = 312;
	public static final int SAE_NEED_MATCH = 313;
	public static final int SAE_END = 399;

	/**
	 * WUKIT_EVENT_BEGIN plus 100 and plus 199 gives 1000100 to 1000199, the block right after SC.
	 */
	public static final int TB_FAULT_BEGIN = WUKIT_EVENT_BEGIN + 100;
	public static final int TB_FAULT_APPLY_FAILD = WUKIT_EVENT_BEGIN + 101;
	public static final int TB_FAULT_APPLY_OK = WUKIT_EVENT_BEGIN + 102;
	public static final int TB_FAULT_END = WUKIT_EVENT_BEGIN + 199;
	
	/**
	 * SC takes the first hundred of the kit-defined range, 1000000 to 1000099, so SC_BEGIN equals
	 * WUKIT_EVENT_BEGIN.
	 */
	public static final int SC_BEGIN = 1000000;
	public static final int SC_CONFIG_OK = 1000001;
	public static final int SC_CONFIG_FAIL = 1000002;
	public static final int SC_CONFIG_DEBUG = 1000003;
	public static final int SC_END = 1000099;
	
	
	private ArrayList<ClibEventRange> eventRanges;	//各组包含的事件范围
	
	/**
	 * Every mapper starts with exactly one range; more can be added later through addEventRange.
	 */
	public BaseEventMapper(int eventMin,int eventMax) {
		this.eventRanges = new ArrayList<ClibEventRange>();
		eventRanges.add(new ClibEventRange(eventMin,eventMax));
	}
	
	/**
	 * Only an exact repeat, per isSameRange, is skipped. An overlapping range is still added,
	 * which does no harm because isMyEvent stops at the first range that matches.
	 */
	public void addEventRange(int eventMin,int eventMax) {
		boolean dup = false;
		for (ClibEventRange r : eventRanges) {
			if (r.isSameRange(eventMin,eventMax)) {
				dup = true;
				break;
			}
		}
		if (!dup)
			eventRanges.add(new ClibEventRange(eventMin,eventMax));
	}
	
	/**
	 * Scans the ranges in insertion order; an event outside all of them returns false.
	 */
	public boolean isMyEvent(int event) {
		for (ClibEventRange r : eventRanges) {
			if (r.isInRange(event))
				return true;
		}
		return false;
	}

	/**
	 * Called only for events that passed isMyEvent. A subclass returns the kit event number, or
	 * NOT_SUPPORT to decline.
	 */
	protected abstract int doMap(int event);
	
	/**
	 * For example, a mapper built with range 100 to 199 answers NOT_SUPPORT for event 50 without
	 * running doMap, while for event 150 the result is whatever doMap returns.
	 */
	public int mapEvent(int event) {
		if (isMyEvent(event))
			return this.doMap(event);
		return NOT_SUPPORT;
	}
}
