package com.ixnezo.wukit.kits.clibevent;

import android.os.Handler;
import android.os.Looper;

/**
 * Passes every event of its ranges to the pump unchanged, e.g. 2 (offline), which the user
 * processor drops. It pumps from the main thread after the dispatch that delivered the event, so
 * the user processor's copy of the same id (with the user refreshed and errno mapped) comes first
 * and this one is dropped as already seen.
 */
public class TransparentClibEventProc extends BaseClibEventThread {
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public TransparentClibEventProc(String name) {
		super(name);
	}
	@Override
	public boolean doEventProce(final int event,final int handle,final int errno,final long id) {
		mainHandler.post(() -> ClibEventPump.getInstance().pumpMsg(event,handle,errno,id));
		return true;
	}
}
