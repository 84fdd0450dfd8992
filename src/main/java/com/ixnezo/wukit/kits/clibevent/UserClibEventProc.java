/*
 * Handles user and LAN SDK events for one named processor. isCareEvent checks an event against the
 * ranges added by addEventRange, and procEvent updates KitUserManager and forwards selected events
 * through ClibEventPump. User state, alarm and history events refresh the user and have their
 * errno mapped. Registration failures only get their errno mapped, LAN device changes refresh the
 * probed devices, and any other event is dropped.
 */
package com.ixnezo.wukit.kits.clibevent;

import com.ixnezo.clib.CLib;
import com.ixnezo.utils.LogHelp.LogHelp;
import com.ixnezo.wukit.kits.KitRs;
import com.ixnezo.wukit.user.KitUserManager;

import java.util.ArrayList;

public class UserClibEventProc implements ClibEventApi
{
    private String                  myName;
    private ArrayList<ClibEventRange>    clibEventRanges;

    public UserClibEventProc(String name)
    {
        clibEventRanges = new ArrayList<ClibEventRange>();
        myName = name;
    }

    @Override
    public void addEventRange(int min, int max)
    {
        clibEventRanges.add(new ClibEventRange(min, max));
    }

    @Override
    public String getProcName()
    {
        return myName;
    }

    /**
     * Processors are equal when their names match, so the name acts as the processor's identity.
     */
    @Override
    public boolean isSame(ClibEventApi eventApi)
    {
        return myName.equals(eventApi.getProcName());
    }

    @Override
    public boolean isCareEvent(int event)
    {
        boolean isCare = false;
        for(ClibEventRange r:clibEventRanges)
        {
            if(r.isInRange(event))
            {
                isCare = true;
                break;
            }
        }
        return isCare;
    }

    @Override
    public boolean isIndpThread()
    {
        return false;
    }

    @Override
    public void quitEventProc()
    {

    }

    @Override
    public void procEvent(int event, int handle, int errno, long id)
    {
        LogHelp.logDebug("xxxddd UserCLibEvent receiv " + event);
        // Only the default branch clears this, so every listed event is forwarded, even after an
        // exception.
        boolean send = true;
        switch(event)
        {
            case CLib.UE_LOGOUT:
            case CLib.UE_LOGIN_ONLINE:
            case CLib.UE_INFO_MODIFY:
            case CLib.UE_LOGIN_ERROR:
            case CLib.SAE_RF_DEV_COMM_ALARM_INFO:
            case CLib.SAE_RF_DEV_COMM_HISTORY_SUMMARY:
            case CLib.SAE_RF_DEV_COMM_HISTORY_ITEM:
                try
                {
                    // When the update returns MACBEE_ERR_NOT_SUPPORT, the user is logged out and deleted
                    // before the event is rewritten.
                    if(KitUserManager.getInstance().macbeeUpdateUser(handle)==KitRs.MACBEE_ERR_NOT_SUPPORT)
                    {
                        LogHelp.logError("not suppor");
                        CLib.ClUserLogout(handle);
                        KitUserManager.getInstance().macbeeDeleteUser(handle);
                        // unsupported device: reported as a login failure
                        event=CLib.UE_LOGIN_ERROR;
                        errno=KitRs.MACBEE_ERR_NOT_SUPPORT;
                    }
                    else
                    {errno = KitRs.clibErrMap(errno);}

                }
                catch (Exception e)
                {
                    // The exception is only logged; errno stays unmapped and the event is still
                    // forwarded below.
                    e.printStackTrace();
                    LogHelp.logError(e.getMessage());
                    StackTraceElement[] ste = e.getStackTrace();
                    if (ste != null)
                    {
                        for (int i = 0; i < ste.length; i++)
                            LogHelp.logError(ste[i].getClassName() + "." + ste[i].getMethodName());
                    }
                }

                break;
            case CLib.UE_PHONE_USER_REGISTER_FAILED:
            case CLib.UE_PHONE_USER_BAD_VCODE:
            case CLib.UE_PHONE_USER_REGISTER_EXISTED:
            {
                errno = KitRs.clibErrMap(errno);
            }
            break;

            case CLib.LDPE_DEVICE_CHANGED:
                // The LAN change is forwarded with its original handle and errno, unmapped.
                KitUserManager.getInstance().macbeeUpdateProbeDevs();
                break;

            default:
                send = false;
                break;
        }

        if(send)
        {
            // Uses the incoming id, and a rewritten not-supported event keeps the original handle.
            ClibEventPump.getInstance().pumpMsg(event, handle, errno, id);
        }
    }
}
