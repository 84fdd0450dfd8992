package com.ixnezo.wukit.kits.clibevent;

/**
 * A processor of native events in ClibEventDispachter's list, known by its name.
 */
public interface ClibEventApi {
	void addEventRange(int min,int max);
	String getProcName();
	boolean isSame(ClibEventApi eventApi);
	boolean isCareEvent(int event);
	boolean isIndpThread();
	void quitEventProc();
	void procEvent(int event,int handle,int errno,long id);
}
