package com.ixnezo.wukit.kits.clibevent;

/**
 * The kit's own events (1000000-2000000, e.g. the smart-config results) keep their numbers.
 */
public class WukitEventMapper extends BaseEventMapper {
	public WukitEventMapper(int eventMin,int eventMax) {
		super(eventMin,eventMax);
	}
	@Override
	protected int doMap(int event) {
		return event;
	}
}
