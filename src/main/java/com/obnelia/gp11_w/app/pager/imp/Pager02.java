/*
 * Maps each of the four zone buttons, by its position, to a zone screen; BasePager wires the
 * clicks, and openScreen starts the chosen screen with the host and finishes the current activity.
 */
package com.obnelia.gp11_w.app.pager.imp;

import android.app.Activity;

import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.zone.imp.AllZoneActivity;
import com.obnelia.gp11_w.app.activity.zone.imp.WelcomeAreaActivity;
import com.obnelia.gp11_w.app.activity.zone.imp.ZoneBypassActivity;
import com.obnelia.gp11_w.app.activity.zone.imp.ZoneMonitoringActivity;
import com.obnelia.gp11_w.app.bean.Host;
import com.obnelia.gp11_w.app.db.dao.DeviceDao;
import com.obnelia.gp11_w.app.pager.BasePager;

/**
 * Zone page: opens the zone screens.
 */
public class Pager02 extends BasePager {
    /**
     * Indexed by the button's position in getButtonIds, so both arrays must keep the same order
     * and length; e.g. index 2 (bt_zone_monitoring) opens ZoneMonitoringActivity.
     */
    private static final Class<?>[] SCREENS = {ZoneBypassActivity.class, WelcomeAreaActivity.class,
            ZoneMonitoringActivity.class, AllZoneActivity.class};

    public Pager02(Activity activity, int screenWidth, int screenHeigh, Host host, DeviceDao dao, String hostId) {
        super(activity, screenWidth, screenHeigh, host, dao, hostId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pager02;
    }

    @Override
    protected int[] getButtonIds() {
        return new int[]{R.id.bt_zone_bypass, R.id.bt_welcome_area, R.id.bt_zone_monitoring, R.id.bt_all_zone};
    }

    @Override
    protected void onButtonClick(int index) {
        openScreen(SCREENS[index]);
    }
}
