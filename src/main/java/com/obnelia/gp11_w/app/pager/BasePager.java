package com.obnelia.gp11_w.app.pager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.bean.Host;
import com.obnelia.gp11_w.app.db.dao.DeviceDao;

/**
 * One page of the host screen: a layout of buttons. The pages are laid out by weight and read no
 * tables (GSMActivity builds them before it creates the host's tables), so the sizes, dao and
 * hostId are taken as GSMActivity passes them and not kept.
 */
public abstract class BasePager {
    protected final Activity mActivity;
    protected final Host host;
    public final View rootView;

    public BasePager(Activity activity, int screenWidth, int screenHeigh, Host host, DeviceDao dao, String hostId) {
        mActivity = activity;
        this.host = host;
        rootView = View.inflate(activity, getLayoutId(), null);
        int[] ids = getButtonIds();
        for (int i = 0; i < ids.length; i++) {
            final int index = i;
            rootView.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClick(index);
                }
            });
        }
    }

    protected abstract int getLayoutId();

    protected abstract int[] getButtonIds();

    protected abstract void onButtonClick(int index);

    /**
     * Opens a setting screen for the host. Those screens go back by starting a new GSMActivity
     * (backGSM), so this one closes.
     */
    protected void openScreen(Class<?> screen) {
        Intent intent = new Intent(mActivity, screen);
        intent.putExtra("Host", host);
        mActivity.startActivity(intent);
        mActivity.finish();
        mActivity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }
}
