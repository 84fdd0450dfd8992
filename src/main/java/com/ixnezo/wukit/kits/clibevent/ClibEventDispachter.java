/*
 * Process-wide hub that hands each event either to a filter or to the registered ClibEventApi
 * processors. Filter rules live in a ClibEventFilter that addFiltRule creates on demand and that
 * is dropped once removeRule leaves it empty. dispatchEvent consults the filter first and, if it
 * does not claim the event, delivers it to each processor whose isCareEvent accepts it. Event ids
 * come from one counter shared with the filter's relay path.
 */
package com.ixnezo.wukit.kits.clibevent;

import java.util.concurrent.CopyOnWriteArrayList;

public class ClibEventDispachter {
		private static ClibEventDispachter _instance = null;
		
		// the smart-config thread removes itself while the main thread dispatches
		private CopyOnWriteArrayList<ClibEventApi> procs;
		private volatile ClibEventFilter eventFilter;
		
		/**
		 * Counter behind generateEventId; the first id handed out is 1.
		 */
		private long eventId;
		
		private ClibEventDispachter() {
			procs = new CopyOnWriteArrayList<ClibEventApi>();
			eventId = 0;
		}
		public static ClibEventDispachter getInstance() {
			if (_instance == null)
				_instance = new ClibEventDispachter();
			return _instance;
		}
		
		public long generateEventId() {
			return ++eventId;
		}
		
		/**
		 * Adds the handle and range under the action without a processor. A relay rule that ends
		 * up with no processors claims nothing, so on its own this call only has an effect for a
		 * block rule.
		 */
		public void addFiltRule(int act,int handle,int min,int max) {
			if (eventFilter == null)
				eventFilter = new ClibEventFilter();
			eventFilter.addRule(act, handle, min, max);
		}
		
		public void addFiltRule(int act,int handle,int min,int max,ClibEventApi processor) {
			try {
				if (eventFilter == null) {
					eventFilter = new ClibEventFilter();
				}
				synchronized(eventFilter) {
					eventFilter.addRule(act, handle, min, max, processor);
				}				
			}catch(NullPointerException e){				
			}
		}
		
		/**
		 * With no filter set, the lock on a null field throws, and the catch turns the call into a
		 * no-op.
		 */
		public void removeRule(int act,ClibEventApi processor) {
			try {
				synchronized(eventFilter) {
					if (eventFilter != null) {
						eventFilter.removeRule(act, processor);
						if (eventFilter.isEmpty())
							clearFiltRule();
					}
				}
			}catch (NullPointerException e){				
			}			
		}
		
		public void clearFiltRule() {
			if (eventFilter != null) {
				eventFilter.clear();
				eventFilter = null;
			}
		}
		
		public void dispatchEvent(int event,int handle,int errno) {
			// A filter result of true means the event was blocked or relayed, so the regular
			// processors are skipped. The filter is read once and used under the same lock as
			// addFiltRule and removeRule, as another thread may change or drop it meanwhile.
			ClibEventFilter filter = eventFilter;
			boolean filted = false;
			if (filter != null) {
				synchronized(filter) {
					filted = filter.filtEvent(event,handle,errno);
				}
			}
			if (! filted) {
				// All processors share one id for this event, whereas a relay gives each of its
				// processors a fresh id.
				long eid = generateEventId();
				for (ClibEventApi proc : procs) {
					if (proc.isCareEvent(event)) {
						proc.procEvent(event,handle, errno,eid);
					}
				}
			}
		}
		
		/**
		 * A processor is not added twice if isSame is true for an entry already in the list.
		 */
		public void addEvenProc(ClibEventApi event_proc) {
			if (findEventProc(event_proc) == null) {
				procs.add(event_proc);
			}
		}
		
		public void removeEventProc(ClibEventApi event_proc) {
			ClibEventApi proc = this.findEventProc(event_proc);
			if (proc != null) {
				// The stored match, not the argument, is removed and then told to quit.
				procs.remove(proc);
				proc.quitEventProc();
			}
		}
		
		public ClibEventApi findEventProc(String name) {
			for (ClibEventApi proc : procs) {
				if (proc.getProcName().equals(name))
					return proc;
			}
			return null;
		}
		
		public ClibEventApi findEventProc(ClibEventApi event_proc) {
			for (ClibEventApi proc : procs) {
				if (proc.isSame(event_proc))
					return proc;
			}
			return null;
		}
		
		public void removeEventProc(String name) {
			// Iterating a CopyOnWriteArrayList walks a snapshot, so removing inside the loop does
			// not throw. Only the first processor with the name is removed.
			for (ClibEventApi proc : procs) {
				if (proc.getProcName().equals(name)) {
					proc.quitEventProc();
					procs.remove(proc);
					break;
				}
			}
		}
		
		public void removeAll() {
			for (ClibEventApi proc : procs) {
				proc.quitEventProc();
			}
			procs.clear();
		}		
}
