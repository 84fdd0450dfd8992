/*
 * Settings page with six buttons: BasePager inflates pager03 and wires each button to its index,
 * and a click goes through openScreen, which passes the host to the chosen setting screen and
 * finishes the current activity.
 */
package com.obnelia.gp11_w.app.pager.imp;

import android.app.Activity;

import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.others.DialTypeActivity;
import com.obnelia.gp11_w.app.activity.others.PGMSetActivity;
import com.obnelia.gp11_w.app.activity.others.PhoneSmsActivity;
import com.obnelia.gp11_w.app.activity.others.PhoneVoiceActivity;
import com.obnelia.gp11_w.app.activity.others.SetAlarmActivity;
import com.obnelia.gp11_w.app.activity.others.TimingPlanActivity;
import com.obnelia.gp11_w.app.bean.Host;
import com.obnelia.gp11_w.app.db.dao.DeviceDao;
import com.obnelia.gp11_w.app.pager.BasePager;

/**
 * Settings page: opens the host's setting screens.
 */
public class Pager03 extends BasePager {
    /**
     * Parallel to getButtonIds: button i opens SCREENS[i], e.g. bt_dial_type at index 3 opens
     * DialTypeActivity. A new button needs its screen at the same position, or its click indexes
     * past the end of this array.
     */
    private static final Class<?>[] SCREENS = {TimingPlanActivity.class, PhoneVoiceActivity.class,
            PhoneSmsActivity.class, DialTypeActivity.class, PGMSetActivity.class, SetAlarmActivity.class};

    public Pager03(Activity activity, int screenWidth, int screenHeigh, Host host, DeviceDao dao, String hostId) {
        super(activity, screenWidth, screenHeigh, host, dao, hostId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pager03;
    }

    @Override
    protected int[] getButtonIds() {
        return new int[]{R.id.bt_timing_plan, R.id.bt_phone_voice, R.id.bt_phone_sms, R.id.bt_dial_type,
                R.id.bt_pgm_set, R.id.bt_set_alarm};
    }

    @Override
    protected void onButtonClick(int index) {
        openScreen(SCREENS[index]);
    }
}
