/*
 * Keeps the rules that let the dispatcher swallow or reroute an event before normal delivery, with
 * at most one rule per action code. A rule hits when the event falls in one of its ranges and the
 * handle is among its handles. filtEvent applies the first hitting rule in insertion order. A
 * block rule swallows the event, while a relay rule hands it only to its own processors and
 * swallows it only when it has at least one.
 */
package com.ixnezo.wukit.kits.clibevent;

import java.util.ArrayList;

public class ClibEventFilter {
	public static final int ACT_BLOCK = 0; 	//屏蔽掉
	public static final int ACT_RELAY = 1;	//直接转发
	
	private ArrayList<FiltRule> rules;
	
	public ClibEventFilter() {
		rules = new ArrayList<ClibEventFilter.FiltRule>();
	}
	
	public void addRule(int act,int handle,int min,int max) {
		basicAdd(act,handle,min,max);
	}
	
	/**
	 * The processor is attached to the rule for this action, whether that rule is new or already
	 * existed.
	 */
	public void addRule(int act,int handle,int min,int max,ClibEventApi processor) {
		FiltRule rule = basicAdd(act,handle,min,max);
		rule.registerProcessor(processor);
	}
	
	/**
	 * Drops the whole rule for the action, together with its processors.
	 */
	public void removeRule(int act) {
		FiltRule rule = findRule(act);
		if (rule != null) {
			rules.remove(rule);
			rule.clear();
		}
	}
	
	/**
	 * Processors are removed by reference here but deduplicated by isSame on registration. The
	 * rule itself goes once it has no processors left, including a rule that never had any.
	 */
	public void removeRule(int act,ClibEventApi processor) {
		FiltRule rule = findRule(act);
		if (rule != null) {
			rule.unRegisterProcessor(processor);
			if (rule.isProcessorEmpty()) {
				rules.remove(rule);
				rule.clear();
			}
		}
	}
	
	public boolean filtEvent(int event,int handle,int errno) {
		FiltRule rule = getRule(event,handle);
		if (rule == null)
			return false;
		return rule.filt(event, handle, errno);
	}
	
	public void clear() {
		for (FiltRule rule : rules) {
			rule.clear();
		}
		rules.clear();
	}
	
	public boolean isEmpty() {
		return rules == null || rules.size() == 0;
	}
	
	/**
	 * Handles and ranges pile up on one rule per action and are not paired. After adding (act, 5,
	 * 100, 199) and (act, 7, 300, 399), the rule also hits event 300 on handle 5.
	 */
	private FiltRule basicAdd(int act,int handle,int min,int max) {
		FiltRule rule = null;
		
		rule = findRule(act);
		if (rule == null) {
			rule = new FiltRule(act);
			rules.add(rule);
		}
		rule.addHandle(handle);
		rule.addRange(min, max);
		return rule;
	}
	
	private FiltRule findRule(int act) {
		for (FiltRule rule:rules) {
			if (rule.getAction() == act)
				return rule;
		}
		return null;
	}
	
	private FiltRule getRule(int event,int hanle) {
		for (FiltRule filtRule : rules) {
			if (filtRule.isHit(event, hanle))
				return filtRule;
		}
		return null;
	}
	
	public class FiltRule {
		ArrayList<Integer> handles;
		ArrayList<ClibEventRange> eventRanges;
		ArrayList<ClibEventApi> processors;
		
		int filtAction;
		
		public FiltRule(int act) {
			handles = new ArrayList<Integer>();
			eventRanges = new ArrayList<ClibEventRange>();
			filtAction = act;
		}
		
		/**
		 * Sets the lists to null, so a cleared rule must not be reused; isHit on it would throw.
		 */
		public void clear() {
			this.handles.clear();
			handles = null;
			this.eventRanges.clear();
			eventRanges = null;
			if (processors != null) {
				processors.clear();
			}
			processors = null;
		}
		
		public boolean isSameRule(FiltRule rule) {
			return this.filtAction == rule.filtAction;
		}
		
		public int getAction() {
			return this.filtAction;
		}
		
		public void unRegisterProcessor(ClibEventApi processor) {
			if (processors != null) {
				for(ClibEventApi p : processors) {
					if (p == processor) {
						// Breaking right after the removal keeps the ArrayList iterator from
						// advancing over a changed list, which would throw
						// ConcurrentModificationException.
						processors.remove(p);
						break;
					}
				}
			}			
		}
		
		public void registerProcessor(ClibEventApi processor) {
			if (processors == null)
				processors = new ArrayList<ClibEventApi>();
			if (! findProcessor(processor)) {
				processors.add(processor);
			}
		}
		
		public boolean isProcessorEmpty() { 
			return processors == null || processors.size() == 0;
		}

		public boolean findProcessor(ClibEventApi processor) {
			if (processors != null && processors.size() != 0) {
				for(ClibEventApi p : processors) {
					if (p.isSame(processor))
						return true;
				}
			}
			return false;
		}
		
		public boolean isHit(int event,int handle) {
			boolean eventHit = false;
			for (ClibEventRange r : eventRanges) {
				if (r.isInRange(event)) {
					eventHit = true;
					break;
				}
			}
			boolean handleHit = findHandle(handle);
			// Both tests must pass, so a rule with no handles never hits.
			return eventHit && handleHit;
		}
		
		public boolean findHandle(int handle) {
			for(int h : handles) {
				if (handle == h)
					return true;
			}
			return false;
		}
		
		public void addHandle(int handle) {
			if (! findHandle(handle)) {
				handles.add(handle);
			}
		}
		
		public void addRange(int eventMin,int eventMax) {
			for(ClibEventRange r: eventRanges) {
				if (r.isSameRange(eventMin, eventMax))
					return;
			}
			ClibEventRange range = new ClibEventRange(eventMin, eventMax);
			eventRanges.add(range);
		}
		
		public boolean filt(int event,int handle,int errno) {
			switch (filtAction) {
			case ClibEventFilter.ACT_BLOCK:
				return true;
			case ClibEventFilter.ACT_RELAY:
				return doRelay(event,handle,errno);
			// An unknown action never swallows the event.
			default:
				return false;
			}
		}
		
		private boolean doRelay(int event,int handle,int errno) {
			if (processors == null || processors.size() == 0)
				return false;
			for (ClibEventApi proc : processors) {
				// Each relayed processor gets its own id from the dispatcher's counter.
				long eid = ClibEventDispachter.getInstance().generateEventId();
				proc.procEvent(event, handle, errno, eid);
			}
			return true;
		}
	}
}
