/*
 * Routes SDK events to registered handlers. Each WukitEventHandler gets at most one
 * SdkEventListener: registerEvent creates it on first use, and later calls widen it with new event
 * ranges and handles. The four-argument unRegisterEvent narrows that listener and drops it once it
 * cares about nothing, while the one-argument form drops it at once. dispatchEvent walks the
 * listener list and calls back every listener whose ranges and handles match the event. One shared
 * instance is reached through getInstance.
 */
package com.ixnezo.wukit.kits.clibevent;

import com.ixnezo.utils.LogHelp.LogHelp;
import com.ixnezo.wukit.kits.WukitEventHandler;

import java.util.concurrent.CopyOnWriteArrayList;

public class SdkEventDispatcher
{
    /**
     * Created lazily by getInstance, but the constructor is public, so a dispatcher built with new
     * keeps its own separate listener list.
     */
    private static  SdkEventDispatcher  _instance = null;
    // a handler may register or unregister from inside its callback
    private CopyOnWriteArrayList<SdkEventListener> listeners;
    public static SdkEventDispatcher getInstance()
    {
        if(_instance == null)
        {
            _instance  = new SdkEventDispatcher();
        }
        return _instance;
    }

    public SdkEventDispatcher()
    {
        listeners = new CopyOnWriteArrayList<SdkEventListener>();
    }

    public void registerEvent(int minEvent, int maxEvent, int handle, WukitEventHandler eh)
    {
        // Listeners are keyed by handler identity, so a second registration of the same handler
        // adds to its existing listener. For example, registering (0,100,h1) and then (200,300,h2)
        // leaves one listener with two ranges and two handles.
        SdkEventListener  l = findListener(eh);
        if(l == null)
        {
            SdkEventListener newListener = new SdkEventListener(eh, minEvent, maxEvent, handle);
            listeners.add(newListener);
        }
        else
        {
            l.addRange(minEvent, maxEvent);
            l.addHandle(handle);
        }
    }

    public void unRegisterEvent(int minEvent, int maxEvent, int handle, WukitEventHandler eh)
    {
        SdkEventListener l = findListener(eh);
        if(l != null)
        {
            // Only a range exactly equal to (minEvent, maxEvent) is removed, and removing handle 0
            // clears every handle, which leaves the listener caring about nothing.
            l.removeRange(minEvent, maxEvent);
            l.removeHandle(handle);
            if(l.isCareNothing())
            {
                listeners.remove(l);
            }
        }
    }

    /**
     * Drops the handler's listener together with all its ranges and handles in one step.
     */
    public void unRegisterEvent(WukitEventHandler eh)
    {
        SdkEventListener l = findListener(eh);
        if(l != null)
        {
            listeners.remove(l);
        }
    }

    public void dispatchEvent(int event, int handle, int errno)
    {
        LogHelp.logDebug("dispatch sdk event, event = " + event + " handle = " + handle + " errno = " + errno);
        // The copy-on-write iterator walks a snapshot, so callbacks that register or unregister
        // take effect from the next dispatch on.
        for(SdkEventListener l: listeners)
        {
            if(l.isCareEvent(event, handle))
            {
                l.onEventReceived(event, handle, errno);
            }
        }
    }

    /**
     * Matches by handler identity through isSame and returns null when no listener wraps the same
     * handler.
     */
    public SdkEventListener findListener(SdkEventListener listener)
    {
       SdkEventListener l = null;
       for(SdkEventListener ll: listeners)
       {
           if(ll.isSame(listener))
           {
               l = ll;
               break;
           }
       }
        return  l;
    }

    public SdkEventListener findListener(WukitEventHandler eh)
    {
        SdkEventListener l = null;
        for(SdkEventListener ll: listeners)
        {
            if(ll.isSamehandler(eh))
            {
                l = ll;
                break;
            }
        }
        return  l;
    }
}
