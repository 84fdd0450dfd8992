/*
 * Runs one smart-configuration attempt on its own event thread as a state machine. PREPARE checks
 * station Wi-Fi or starts the phone's access point. It then moves to MUT_CONFIG, which runs the
 * ClStartSmartConfigByAirKiss broadcast over station Wi-Fi, or to AP_CONFIG, which runs phone WLAN
 * config; both wait for LAN-change, user and phone-config events to identify the configured
 * device. A one-second timer counts ticks toward configDuration and forces CONFIG_OVERTIME.
 * CONFIG_OK, CONFIG_FAIL and CONFIG_OVERTIME each stop smart config, pump a result event, remove
 * this thread's relay rule and call restore, which undoes Wi-Fi changes and cancels the timer.
 */
package com.ixnezo.wukit.kits.clibevent;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.LanDevInfo;
import com.ixnezo.utils.LogHelp.LogHelp;
import com.ixnezo.wukit.clibinterface.ClibLanDevInfo;
import com.ixnezo.wukit.clibinterface.ClibUser;
import com.ixnezo.wukit.kitapis.KitConfigApi;
import com.ixnezo.wukit.kits.KitRs;
import com.ixnezo.wukit.user.KitUserManager;
import com.ixnezo.wukit.utils.KitShareData;
import com.ixnezo.wukit.utils.WifiUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SmartConfigEventThread extends BaseClibEventThread
{
    private static final String AP_DEF_SSID = "phone-discovery";
    private static final String AP_DEF_PASSWD = "smartconfig";
    private static final String MUT_DEF_PASSWD = "123456";
    /**
     * Milliseconds to wait, once station Wi-Fi is connected, before the base probe list is taken
     * and the broadcast starts.
     */
    private static final int LAN_PROBE_DELAY = 10000;

    /**
     * Progress of a candidate's login check: UNCHECK until tryLogCandis logs in, CHECKING while
     * its user info is awaited, then CHECK_YES or CHECK_NO.
     */
    private enum CandiCheck
    {
        UNCHECK,
        CHECKING,
        CHECK_YES,
        CHECK_NO
    }

    /**
     * A device seen on the LAN during MUT_CONFIG that might be the configured one. lanHandle is
     * its probe-list handle, which is reported on success, while userInfo.user_handle is the login
     * handle used to match later user events.
     */
    class CandiDev
    {
        ClibUser userInfo;
        boolean queryInfo = false;
        long sn;
        CandiCheck state;
        int lanHandle;
        CandiDev(long sn, int lanHandle)
        {
            this.sn         = sn;
            this.state      = CandiCheck.UNCHECK;
            this.lanHandle  = lanHandle;
        }
    }


    /**
     * Set when a configuration phase starts; chooseMutConfigDev compares each device's success
     * time with the seconds elapsed since then.
     */
    private long  configTime;
    private ArrayList<CandiDev> candiDevs = new ArrayList<CandiDev>();
    int   configMode;
    int   configDuration;
    /**
     * Ticks counted by overtimerCallback and reset to 0 by restore.
     */
    private int   timerCount = 0;
    private Timer configTimer = new Timer();
    private int configDevHandle;
    private long configDevSn;
    private WifiUtil wifiUtil;
    private String        ssid;
    private String        pwd;
    private int errno;
    /**
     * Latest probe list, plus the previous one, which MUT_CONFIG uses to tell newly appeared
     * devices apart.
     */
    private ClibLanDevInfo[] curLanDevs;
    private ClibLanDevInfo[] baseLanDevs;

    /**
     * Handles one message per one-second timer tick, on this thread's own looper (the handler is
     * made in onLooperPrepared), so the timeout runs in turn with the events. Once configDuration
     * ticks have arrived, the run moves to CONFIG_OVERTIME.
     */
    private volatile Handler overtimerHandler;
    private Handler.Callback overtimerCallback = new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            // With configDuration 60, the sixtieth tick, about 60 seconds after onLooperPrepared,
            // sets MACBEE_ERR_OVERTIME and moves the run to CONFIG_OVERTIME.
            ++timerCount;
            if(timerCount==configDuration)
            {
                errno = KitRs.MACBEE_ERR_OVERTIME;
                setState(State.CONFIG_OVERTIME);
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    };

    private TimerTask overtimerTask = new TimerTask()
    {
        @Override
        public void run()
        {
            // This is null after restore, so a tick already running on the timer thread sends
            // nothing. It is read once, as restore may clear it meanwhile on the event thread.
            Handler handler = overtimerHandler;
            if(handler != null)
            {
                handler.sendEmptyMessage(0);
            }
        }
    };

    private enum State
    {
        IDLE,
        PREPARE,
        MUT_CONFIG,
        AP_CONFIG,
        CONFIG_OK,
        CONFIG_FAIL,
        CONFIG_OVERTIME
    }

    private State state;
    /**
     * Sends the LAN, user and phone-config events this thread handles to per-kind methods. The
     * result says whether the event was consumed here; any other event returns false.
     */
    @Override
    public boolean doEventProce(int event, int handle, int errno, long id)
    {
        LogHelp.logDebug("xxxddd config event = " + event);

        boolean dealed = false;
        switch (event)
        {
            case CLib.LDPE_DEVICE_CHANGED:
                dealed = doEventLan(event, handle, errno);
                break;
            case CLib.UE_INFO_MODIFY:
            case CLib.UE_PHONE_USER_ADD_DEV_FINISH:
                dealed = doEventUeModify(event, handle, errno);
                break;
            case CLib.UE_LOGIN_OFFLINE:
            case CLib.UE_LOGIN_ERROR:
                dealed = doEventLogErr(event, handle, errno);
                break;
            case CLib.LDPE_PHONE_CONFIG_DEV_OK:
                dealed = doEventPhoneConfig(event, handle, errno);
                break;
            default:
                break;
        }
        return dealed;
    }

    public SmartConfigEventThread(String proName, int prio, String wssid, String passwd, int mode, int overtime, Context ctx)
    {
        super(proName, prio);
        init(wssid, passwd, mode, overtime, ctx);
    }

    public SmartConfigEventThread(String proName, String wssid, String passwd, int mode, int overtime, Context ctx)
    {
        super(proName);
        init(wssid, passwd, mode, overtime, ctx);
    }

    /**
     * Only stores the settings; Wi-Fi changes and the timer wait until the looper is prepared.
     */
    private void init(String wssid, String passwd, int mode, int overtime, Context ctx)
    {
        this.wifiUtil       = new WifiUtil(ctx);
        ssid                = wssid;
        pwd                 = passwd;
        configMode          = mode;
        configDuration      = overtime;
    }

    /**
     * Returns 0 when ready, otherwise a KitRs error. MUT mode needs a non-null SSID, enabled Wi-Fi
     * and an SSID not on 5 GHz. Other modes save and close station Wi-Fi, then start the phone
     * access point with the fixed discovery SSID and password.
     */
    private int checkPrepare()
    {
        int errno = 0;
        if(configMode == KitConfigApi.CONF_MODE_MUT)
        {
            if(ssid == null)
            {
                errno = KitRs.MACBEE_ERR_SSID_EMPTY;
            }
            else if(wifiUtil.getWifiState() != WifiManager.WIFI_STATE_ENABLED)
            {
                errno = KitRs.MACBEE_ERR_WIFI_DISABLED;
            }
            else if(wifiUtil.isIn5GFreq(ssid))
            {
                errno = KitRs.MACBEE_ERR_CONFIG_FREQ;
            }
        }
        else
        {
            if (wifiUtil.isWifiEnable()) {
                wifiUtil.saveWifiConfig();
                wifiUtil.closeWifi();
            }
            boolean ok = wifiUtil.startAp(AP_DEF_SSID, AP_DEF_PASSWD);
            if (!ok) {
                errno = KitRs.MACBEE_ERR_INNER;
            }
        }
        return errno;
    }

    /**
     * The handler is set before the timer is scheduled with delay 0, so the first, immediate tick
     * is delivered; setState(PREPARE) then drives the rest of the attempt on this looper.
     */
    @Override
    protected void onLooperPrepared()
    {
        super.onLooperPrepared();
        overtimerHandler = new Handler(overtimerCallback);
        configTimer.schedule(overtimerTask, 0, 1000);
        setState(State.PREPARE);
    }

    public void run()
    {
        super.run();
    }

    /**
     * Called from every end state. Candidates are logged out before the list is cleared, because
     * logout needs their handles. Nulling configTimer makes a second call skip the timer block.
     */
    private void restore()
    {
        logoutCandis();
        candiDevs.clear();
        baseLanDevs = null;
        curLanDevs  = null;
        timerCount = 0;
        errno  = 0;
        // Other modes closed station Wi-Fi and started the phone's access point: both are undone,
        // as doEventPhoneConfig does.
        if(configMode != KitConfigApi.CONF_MODE_MUT)
        {
            wifiUtil.closeWifiAp();
            wifiUtil.openWifi();
        }
        if(configTimer != null)
        {
            configTimer.cancel();
            configTimer = null;
            overtimerHandler = null;
            overtimerTask = null;
        }
    }

    /**
     * Each enter method records its own state before any nested setState call, so the same-state
     * guard compares against the current step.
     */
    private void enterPrepare()
    {
        state = State.PREPARE;
        int err = checkPrepare();
        if(err != 0)
        {
            errno = err;
            setState(State.CONFIG_FAIL);
        }
        else
        {
            if(configMode == KitConfigApi.CONF_MODE_MUT)
            {
                setState(State.MUT_CONFIG);
            }
            else
            {
                setState(State.AP_CONFIG);
            }
        }
    }

    private void enterApConfig()
    {
        state = State.AP_CONFIG;
        // AP mode needs no base probe list, because the target's serial number arrives later
        // through LDPE_PHONE_CONFIG_DEV_OK.
        configTime = System.currentTimeMillis();
        int authType = wifiUtil.getAuthType(ssid);
        int ret = LanDevInfo.startPhoneWlanconfig(ssid, pwd, authType);
        if(ret != 0)
        {
            errno = KitRs.MACBEE_ERR_INNER;
            setState(State.CONFIG_FAIL);
        }
    }

    /**
     * state stays PREPARE until the delayed task runs, so doEventLan ignores LAN changes that
     * arrive while Wi-Fi reconnects.
     */
    private void enterMutConfig()
    {
        wifiUtil.closeWifiAp();
        wifiUtil.openWifi();

        // new Handler() binds to the calling thread's looper, which is this event thread, so the
        // posted checks take turns with events and timer ticks.
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                // Checks again each second until Wi-Fi reports connected, so events and the
                // timeout are still handled meanwhile.
                if(!wifiUtil.isWifiConnected())
                {
                    new Handler().postDelayed(this, 1000);
                    return;
                }

                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        state       = State.MUT_CONFIG;
                        configTime  = System.currentTimeMillis();
                        // The probe list taken just before the broadcast starts becomes the base,
                        // and devices already in it are not added as candidates.
                        baseLanDevs = CLib.ClGetProbeListV2();
                        int ret = CLib.ClStartSmartConfigByAirKiss(ssid, pwd, (byte)20, (byte)0 , (byte)30, (byte)0);
                        if(ret != 0)
                        {
                            errno = KitRs.MACBEE_ERR_INNER;
                            setState(State.CONFIG_FAIL);
                        }
                    }
                }, LAN_PROBE_DELAY);
            }
        });
    }

    private void enterOk()
    {
        state = State.CONFIG_OK;
        KitShareData.kit.macbeeStopSmartConfig();
        // Success goes out as SC_CONFIG_OK with the chosen device's LAN handle. Failure and
        // timeout both go out as SC_CONFIG_FAIL with errno.
        ClibEventPump.getInstance().pumpMsg(BaseEventMapper.SC_CONFIG_OK, configDevHandle, 0, ClibEventDispachter.getInstance().generateEventId());
        // Removing this thread's relay rule stops candidate user events from reaching it; restore
        // then logs the candidates out.
        ClibEventDispachter.getInstance().removeRule(ClibEventFilter.ACT_RELAY, this);
        restore();
    }

    private void enterFail()
    {
        state = State.CONFIG_FAIL;
        KitShareData.kit.macbeeStopSmartConfig();
        ClibEventPump.getInstance().pumpMsg(BaseEventMapper.SC_CONFIG_FAIL, 0, errno, ClibEventDispachter.getInstance().generateEventId());
        ClibEventDispachter.getInstance().removeRule(ClibEventFilter.ACT_RELAY, this);
        restore();
    }

    private void enterOvertime()
    {
        state = State.CONFIG_OVERTIME;
        KitShareData.kit.macbeeStopSmartConfig();
        ClibEventPump.getInstance().pumpMsg(BaseEventMapper.SC_CONFIG_FAIL, 0, errno, ClibEventDispachter.getInstance().generateEventId());
        ClibEventDispachter.getInstance().removeRule(ClibEventFilter.ACT_RELAY, this);
        restore();
    }

    /**
     * A request for the current state is ignored, so repeated triggers do not run an enter method
     * twice.
     */
    private void setState(final State state)
    {
        LogHelp.logDebug("xxxddd set state to " + state.toString());
        if(this.state == state)
        {
            return;
        }

        switch(state)
        {
            case IDLE:
                restore();
                break;
            case PREPARE:
                enterPrepare();
                break;
            case MUT_CONFIG:
                enterMutConfig();
                break;
            case AP_CONFIG:
                enterApConfig();
                break;
            case CONFIG_OK:
                enterOk();
                break;
            case CONFIG_FAIL:
                enterFail();
                break;
            case CONFIG_OVERTIME:
                enterOvertime();
                break;
        }
    }

    /**
     * Adds a device once per serial number, and only when KitUserManager does not already know it
     * as a Wi-Fi device, so known devices are not logged into as candidates.
     */
    private void addToCandiDev(long sn, int lanHandle)
    {
        LogHelp.logDebug("xxxddd add candi " + sn);

        boolean found = false;
        for(CandiDev c: candiDevs)
        {
            if(c.sn == sn)
            {
                found = true;
                break;
            }
        }

        if(!found)
        {
            if(KitUserManager.getInstance().macbeeFindWifiDev(sn) == null) {
                candiDevs.add(new CandiDev(sn, lanHandle));
            }
        }
    }

    /**
     * Returns false when no base list exists yet.
     */
    private boolean findDevInBase(long sn)
    {
        boolean found = false;
        if(baseLanDevs != null)
        {
            for(ClibLanDevInfo d: baseLanDevs)
            {
                if(d.dev_sn == sn)
                {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }

    /**
     * Matches the serial number set by doEventPhoneConfig and keeps that device's LAN handle for
     * the success event.
     */
    private boolean chooseApConfigDev()
    {
        boolean chosen = false;
        if(curLanDevs == null || curLanDevs.length == 0)
        {
            return chosen;
        }

        for(int i= 0 ; i < curLanDevs.length; ++i)
        {
            if(curLanDevs[i].dev_sn == configDevSn)
            {
                chosen = true;
                configDevHandle = curLanDevs[i].handle;
                break;
            }
        }
        return chosen;
    }

    /**
     * Skips devices whose sm_success_time is negative or not below the seconds elapsed since the
     * broadcast started. A non-zero remaining time picks that device at once and drops all
     * candidates. A time of zero makes the device a candidate unless it was in the previous list.
     * Example: with 25 seconds elapsed, a device at 12 is chosen and one at 30 is skipped.
     */
    private boolean chooseMutConfigDev()
    {
        boolean chosen = false;
        if(curLanDevs == null || curLanDevs.length == 0)
        {
            configDevSn = 0;
            return chosen;
        }

        // Integer division, so 25900 ms elapsed counts as 25 seconds.
        long elapsedSeconds = (System.currentTimeMillis() - configTime)/1000;

        for(int i= 0 ; i < curLanDevs.length; ++i)
        {
            LogHelp.logDebug("xxxddd " + curLanDevs[i].dev_sn + "  sm time = " + curLanDevs[i].sm_success_time + "  config duration = " + elapsedSeconds);
            if(curLanDevs[i].sm_success_time < 0 || curLanDevs[i].sm_success_time >= elapsedSeconds)
            {
                continue;
            }

            if(curLanDevs[i].sm_success_time != 0)// a non-zero success time identifies the configured device directly
            {
                chosen = true;
                configDevSn     = curLanDevs[i].dev_sn;
                configDevHandle = curLanDevs[i].handle;
                logoutCandis();
                candiDevs.clear();
                return chosen;
            }
            else
            {
                if(baseLanDevs == null)
                {
                    addToCandiDev(curLanDevs[i].dev_sn, curLanDevs[i].handle);
                }
                else
                {
                    if(!findDevInBase(curLanDevs[i].dev_sn))
                    {
                        addToCandiDev(curLanDevs[i].dev_sn, curLanDevs[i].handle);
                    }
                }
            }
        }

        return chosen;
    }

    /**
     * Logs into each UNCHECK candidate with its serial number as user name and the fixed default
     * password. A failed login leaves it UNCHECK, so the next LAN change retries it. After a
     * successful login, the candidate's user events are relayed to this thread.
     */
    private void tryLogCandis()
    {
        for(CandiDev candi: candiDevs)
        {
            if(candi.state == CandiCheck.UNCHECK)
            {
                LogHelp.logDebug("xxxdd try log dev " + candi.sn);
                candi.userInfo = new ClibUser();
                candi.userInfo.username = String.valueOf(candi.sn);
                candi.userInfo.passwd   = MUT_DEF_PASSWD;
                int ret = CLib.ClUserLoginV2(candi.userInfo);
                if(ret == 0)
                {
                    candi.state = CandiCheck.CHECKING;
                    // 每个候选都加了事件过滤规则
                    ClibEventDispachter.getInstance().addFiltRule(ClibEventFilter.ACT_RELAY, candi.userInfo.user_handle, CLib.UE_BEGIN, CLib.UE_END, this);
                }
            }
        }
    }

    /**
     * Matches user events to candidates by their login user_handle, not by the LAN handle.
     */
    private CandiDev findCandi(int handle)
    {
        CandiDev r = null;
        for(CandiDev c: candiDevs)
        {
            if(c.userInfo.user_handle == handle)
            {
                r = c;
                break;
            }
        }
        return r;
    }

    private void logoutCandis()
    {
        for(CandiDev c: candiDevs)
        {
            if(c.userInfo != null)
            {
                CLib.ClUserLogout(c.userInfo.user_handle);
            }
        }
    }


    /**
     * After each LAN change the current list becomes the base, so in MUT_CONFIG a device counts as
     * new only against the previous probe. Returning false leaves the event unconsumed.
     */
    private boolean doEventLan(int event, int handle, int errno)
    {
        if(state == State.MUT_CONFIG)
        {
            curLanDevs = CLib.ClGetProbeListV2();
            boolean chosen = chooseMutConfigDev();
            if(chosen)
            {
                setState(State.CONFIG_OK);
            }
            else
            {
                tryLogCandis();
            }
            baseLanDevs = curLanDevs;
        }
        else if(state == State.AP_CONFIG)
        {
            curLanDevs  = CLib.ClGetProbeListV2();
            boolean chosen = chooseApConfigDev();
            if(chosen)
            {
                setState(State.CONFIG_OK);
            }
        }
        return false;
    }

    /**
     * Going offline or failing login marks the candidate CHECK_NO and logs it out. It stays in
     * candiDevs, so addToCandiDev will not add the same serial number again.
     */
    private boolean doEventLogErr(int event, int handle, int errno)
    {
        boolean dealed = false;
        if(state == State.MUT_CONFIG)
        {
            CandiDev candi = findCandi(handle);
            if(candi != null)
            {
                candi.state = CandiCheck.CHECK_NO;
                CLib.ClUserLogout(handle);
                dealed = true;
            }
        }
        return dealed;
    }

    /**
     * Only a candidate in CHECKING is evaluated. If its user info reports a supported sub type and
     * ext type, each masked to its low byte, it is the configured device; otherwise it is rejected
     * and logged out. Any known candidate handle returns true, even when nothing changed.
     */
    private boolean doEventUeModify(int event, int handle, int errno)
    {
        boolean dealed = true;
        CandiDev candi = findCandi(handle);
        if(candi == null)
        {
            dealed = false;
            return dealed;
        }

        if(candi.state == CandiCheck.CHECKING)
        {
            ClibUser info = CLib.ClSdkGetUserInfo(handle);
            if(info != null)
            {
                if(KitShareData.devTypeHelper.isSupportType(info.sub_type&0xff, info.ext_type&0xff))
                {
                    candi.state = CandiCheck.CHECK_YES;
                    configDevSn = candi.sn;
                    configDevHandle = candi.lanHandle;
                    setState(State.CONFIG_OK);
                }
                else
                {
                    candi.state = CandiCheck.CHECK_NO;
                    CLib.ClUserLogout(handle);
                }
            }
        }

        return dealed;
    }

    /**
     * In AP mode this event carries the target's serial number. Closing the phone access point and
     * reopening station Wi-Fi comes first, so chooseApConfigDev can find the device on a later LAN
     * change.
     */
    boolean doEventPhoneConfig(int event, int handle, int errno)
    {
        boolean dealed = false;
        if(state == State.AP_CONFIG)
        {
            configDevSn = CLib.ClGetApSmartConfigDestSn();
            wifiUtil.closeWifiAp();
            wifiUtil.openWifi();
            dealed = true;
        }
        return dealed;
    }
}
