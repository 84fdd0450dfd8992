/*
 * Supplies the arming page's layout and four buttons to BasePager, and turns each tap into an
 * Integer event on the default EventBus whose value is the button's position in getButtonIds.
 */
package com.obnelia.gp11_w.app.pager.imp;

import android.app.Activity;

import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.bean.Host;
import com.obnelia.gp11_w.app.db.dao.DeviceDao;
import com.obnelia.gp11_w.app.pager.BasePager;

import de.greenrobot.event.EventBus;

/**
 * Arming page: disarm, status, arm stay, arm away post 0..3 to GSMActivity.onEvent.
 */
public class Pager01 extends BasePager {

    public Pager01(Activity activity, int screenWidth, int screenHeigh, Host host, DeviceDao dao, String hostId) {
        super(activity, screenWidth, screenHeigh, host, dao, hostId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pager01;
    }

    @Override
    protected int[] getButtonIds() {
        return new int[]{R.id.bt_disarm, R.id.bt_status, R.id.bt_arm_stay, R.id.bt_arm_away};
    }

    @Override
    protected void onButtonClick(int index) {
        // Only the position is posted, so subscribers tell the buttons apart by the order in
        // getButtonIds; reordering that array changes which action each button triggers.
        EventBus.getDefault().post(Integer.valueOf(index));
    }
}
