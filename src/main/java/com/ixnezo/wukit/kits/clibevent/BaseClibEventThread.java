package com.ixnezo.wukit.kits.clibevent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;

/**
 * A processor with a thread of its own: procEvent queues the event on the thread's Looper, where
 * doEventProce handles it, so the dispatcher never waits for it.
 */
public abstract class BaseClibEventThread extends HandlerThread implements ClibEventApi {
	private ArrayList<ClibEventRange> ranges = new ArrayList<ClibEventRange>();

	public BaseClibEventThread(String name) {
		super(name);
	}
	public BaseClibEventThread(String name,int priority) {
		super(name,priority);
	}
	/**
	 * Returns true when the event was consumed.
	 */
	public abstract boolean doEventProce(int event,int handle,int errno,long id);

	@Override
	public void addEventRange(int min,int max) {
		ranges.add(new ClibEventRange(min,max));
	}
	@Override
	public String getProcName() {
		return getName();
	}
	@Override
	public boolean isSame(ClibEventApi eventApi) {
		return getName().equals(eventApi.getProcName());
	}
	@Override
	public boolean isCareEvent(int event) {
		for (ClibEventRange r : ranges) {
			if (r.isInRange(event))
				return true;
		}
		return false;
	}
	@Override
	public boolean isIndpThread() {
		return true;
	}
	@Override
	public void quitEventProc() {
		quit();
	}
	/**
	 * getLooper waits for a started thread's Looper; before start or after quit the event is
	 * dropped.
	 */
	@Override
	public void procEvent(final int event,final int handle,final int errno,final long id) {
		Looper looper = getLooper();
		if (looper != null)
			new Handler(looper).post(() -> doEventProce(event,handle,errno,id));
	}
}
