package com.ixnezo.wukit.kits;

/**
 * Receives the kit events a listener registered for through BaseKit.macbeeRegisterEvent.
 */
public interface WukitEventHandler {
	void callback(int event,int obj_handle,int err_no);
}
