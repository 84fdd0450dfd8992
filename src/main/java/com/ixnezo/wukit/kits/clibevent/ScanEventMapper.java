package com.ixnezo.wukit.kits.clibevent;

/**
 * Native LAN probe events (900-999): a changed LAN list becomes PE_DEV_CHANGED.
 */
public class ScanEventMapper extends BaseEventMapper {
	public ScanEventMapper(int eventMin,int eventMax) {
		super(eventMin,eventMax);
	}
	@Override
	protected int doMap(int event) {
		return event == 901?PE_DEV_CHANGED:NOT_SUPPORT;
	}
}
