/*
 * Moves events onto the thread of an Android Handler, translates them through registered mappers
 * and passes the results to SdkEventDispatcher. pumpMsg drops an event id already seen among the
 * recent ones, packs event, handle and errno into a Bundle and posts it. The handler callback
 * unpacks them, asks eventMap for a translation and dispatches only a mapped value. After stop,
 * pumpMsg does nothing.
 */
package com.ixnezo.wukit.kits.clibevent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.LinkedList;

public class ClibEventPump {
	/**
	 * Cap on remembered ids. Once a 101st id is added the oldest one goes, so duplicates are
	 * caught only within the last 100.
	 */
	private static final int MAX_HISTORY_STORED = 100;
	private static final int MSG_CLIB_EVENT = 5588;

	private static ClibEventPump _instance = null;
	
	private Handler handler;
	private ArrayList<BaseEventMapper> mappers;
	private LinkedList<Long> eventHistory;
	
	public ClibEventPump() {
		mappers = new ArrayList<BaseEventMapper>();
		eventHistory = new LinkedList<Long>();
		
		// Built without a Looper argument, the Handler binds to the looper of the thread that
		// constructs the pump.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == MSG_CLIB_EVENT) {
					Bundle bl = msg.getData();
					int event = bl.getInt("event");
					int handle = bl.getInt("obj_handle");
					int errno = bl.getInt("err_no");
					int my_event = eventMap(event, handle, errno);
					if (my_event != BaseEventMapper.NOT_SUPPORT) {
						SdkEventDispatcher.getInstance().dispatchEvent(my_event, handle, errno);
					}
				}
				
				// Returning false lets the Handler's own handleMessage run after this callback.
				return false;
			}
		});
	}
	
	public static ClibEventPump getInstance() {
		if (_instance == null)
			_instance = new ClibEventPump();
		return _instance;
	}
	
	public boolean findEventInHistory(long eventId) {
		try {
			synchronized(eventHistory) {
				for (Long hid : eventHistory) {
					// Comparing a Long with a long unboxes it, so ids are compared by value.
					if (hid == eventId)
						return true;
				}
			}
		}catch(NullPointerException e){			
		}
		
		return false;
	}
	
	public void addToEventHistory(long eventId) {
		try {
			synchronized(eventHistory) {
				// The nested lookup takes the same lock again, which Java's reentrant monitors
				// allow.
				if (! findEventInHistory(eventId)) {
					eventHistory.add(eventId);
					if (eventHistory.size() > MAX_HISTORY_STORED) {
						eventHistory.removeFirst();
					}
				}
			}
		}catch(NullPointerException e){
		}
	}
	
	public void pumpMsg(int event,int handle,int errno,long eventId) {
		if (handler == null)
			return ;
		if (findEventInHistory(eventId)) {
			return ;
		}
		addToEventHistory(eventId);
		
		Message msg = handler.obtainMessage();
		msg.what = MSG_CLIB_EVENT;
		Bundle bl = new Bundle();
		bl.putInt("event", event);
		bl.putInt("obj_handle", handle);
		bl.putInt("err_no", errno);
		msg.setData(bl);
		handler.sendMessage(msg);
	}
	
	public void addEventMapper(BaseEventMapper mapper) {
		this.mappers.add(mapper);
	}
	
	public void removeEventMapper(BaseEventMapper mapper) {
		this.mappers.remove(mapper);
	}
	
	public void removeAll() {
		this.mappers.clear();
	}
	
	public void stop() {
		this.handler = null;
	}
	
	/**
	 * The first mapper in the order added that claims the event wins.
	 */
	public int eventMap(int event, int handle, int errno) {
		for (BaseEventMapper my_mapper : mappers) {
			int my_event = my_mapper.mapEvent(event);
			if (my_event != BaseEventMapper.NOT_SUPPORT)
				return my_event;
		}
		return BaseEventMapper.NOT_SUPPORT;
	}
}
