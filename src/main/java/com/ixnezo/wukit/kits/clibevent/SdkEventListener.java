/*
 * Holds one handler's event subscription as a list of event ranges and a list of device handles.
 * isCareEvent checks both lists before onEventReceived forwards the event to the handler. The
 * constructor seeds each list with one entry, addRange and addHandle append only values not yet
 * present, and removeRange and removeHandle take them out again. SdkEventDispatcher uses
 * isCareNothing to decide when the listener can be dropped.
 */
package com.ixnezo.wukit.kits.clibevent;

import com.ixnezo.wukit.kits.KitClibService;
import com.ixnezo.wukit.kits.WukitEventHandler;

import java.util.ArrayList;

public class SdkEventListener
{
    private ArrayList<KitClibService.SdkEventRange> eventRanges;
    private ArrayList<Integer>       careHandles;
    private WukitEventHandler        handler ;

    public SdkEventListener(WukitEventHandler eh, int min, int max, int handle)
    {
        eventRanges = new ArrayList<KitClibService.SdkEventRange>();
        careHandles = new ArrayList<Integer>();
        handler = eh;
        careHandles.add(handle);
        KitClibService.SdkEventRange range = new KitClibService.SdkEventRange(min, max);
        eventRanges.add(range);
    }

    /**
     * An event matches only when its handle is cared about and it falls in some range whose min is
     * inclusive and max exclusive. With range (100,200), event 100 matches and event 200 does not.
     */
    public boolean isCareEvent(int event, int handle)
    {
        boolean careEvent = false;
        if(isCarehandle(handle))
        {
            for(KitClibService.SdkEventRange r: eventRanges)
            {
                if(event >= r.min && event < r.max)
                {
                    careEvent = true;
                    break;
                }
            }
        }
        return careEvent;
    }

    public void onEventReceived(int event, int handle, int errno)
    {
        handler.callback(event, handle, errno);
    }

    /**
     * Compares through SdkEventRange.isSame and returns null when no stored range matches.
     */
    public KitClibService.SdkEventRange findRange(int min, int max)
    {
        KitClibService.SdkEventRange r = null;
        for(KitClibService.SdkEventRange range: eventRanges)
        {
            if(range.isSame(min, max))
            {
                r = range;
                break;
            }
        }
        return  r;
    }

    public void addRange(int minEvent, int maxEvent)
    {
        KitClibService.SdkEventRange  r  = findRange(minEvent, maxEvent);
        if(r == null)
        {
            eventRanges.add(new KitClibService.SdkEventRange(minEvent, maxEvent));
        }
    }

    /**
     * A handle already in the list is ignored, so each handle appears at most once; findHandle
     * reports absence as -11.
     */
    public void addHandle(int handle)
    {
        int index = findHandle(handle);
        if(index == -11)
        {
            careHandles.add(handle);
        }
    }

    public void removeHandle(int handle)
    {
        // Handle 0 is the wildcard, so removing it clears every handle, not just the 0 entry, and
        // the listener then cares about nothing.
        if(handle == 0)
        {
            careHandles.clear();
        }
        else
        {
            int index = findHandle(handle);
            if(index != -11)
            {
                // index is an int, so this removes by position rather than by value.
                careHandles.remove(index);
            }
        }
    }

    private int findHandle(int handle)
    {
        int index = -11;
        for(int a = 0; a< careHandles.size(); ++a)
        {
            // careHandles holds Integer objects, and comparing one with the int handle unboxes it,
            // so this compares values.
            if(careHandles.get(a) == handle)
            {
                index = a;
                break;
            }
        }
        return index;
    }

    // handle 0 means every handle is cared about
    private boolean isCarehandle(int handle)
    {
        boolean ok = false;
        for(int careHandle : careHandles)
        {
            if(careHandle ==0 || careHandle == handle)
            {
                ok = true;
                break;
            }
        }
        return ok;
    }

    /**
     * Two listeners are the same only when they wrap the very same handler object.
     */
    public boolean isSame(SdkEventListener l)
    {
        return handler == l.handler;
    }

    public boolean isSamehandler(WukitEventHandler h)
    {
        return h == handler;
    }

    public void removeRange(int minEvent, int maxEvent)
    {
        // Stops at the first match, so the list is changed only once and the loop never continues
        // over the altered list.
        for(KitClibService.SdkEventRange r: eventRanges)
        {
            if(r.min == minEvent && r.max == maxEvent)
            {
                eventRanges.remove(r);
                break;
            }
        }
    }

    public boolean isCareNothing()
    {
        // True when either list is empty, because isCareEvent can then never match.
        return  eventRanges.size() == 0 || careHandles.size() == 0;
    }
}
