/*
 * Lists devices that an SDK kit reports on the local network and lets the user pick one that is
 * not yet added. Each start shows a progress dialog and posts a handler message 3 seconds later.
 * That message reads the device list into lanDevs, updates the hint text and refresh icon, and
 * registers this activity for kit events. A device-change event re-reads the list at once. The
 * adapter and the item click listener both index the same lanDevs list, and onStop removes the
 * pending message and the event registration.
 */
package com.obnelia.gp11_w.app.activity.add;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnezo.utils.LogHelp.LogHelp;
import com.ixnezo.wukit.kits.clibevent.BaseEventMapper;
import com.ixnezo.wukit.user.KitLanDev;
import com.obnelia.gp11_w.app.MyApplication;
import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.BaseDevelopActivity;
import com.obnelia.gp11_w.app.db.dao.DeviceDao;
import com.obnelia.gp11_w.app.utils.ToastUtil;

import java.util.ArrayList;

public class WlanDevicesActivity extends BaseDevelopActivity implements View.OnClickListener {//扫描wlan下的另一台设备
    private TextView tv_desc, tv_back;
    private ImageView iv_reflash;
    /**
     * Is null until the first scan and is replaced by each refresh, so every reader checks for
     * null or goes through the adapter.
     */
    private ArrayList<KitLanDev> lanDevs;
    private RotateAnimation ra;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wlan_devices);
        // dao belongs to the base class. The item click listener uses it to check whether a picked
        // SN is already stored.
        dao = new DeviceDao(this);
        initView();
    }


    private void initView() {
        iv_reflash = findViewById(R.id.iv_reflash);
        ListView lv = findViewById(R.id.lv);
        tv_desc = findViewById(R.id.tv_desc);
        tv_back = findViewById(R.id.tv_back);

        // adapter is a field initializer, so it already exists when onCreate runs and can be
        // attached before any data arrives.
        lv.setAdapter(adapter);
        // The hint and the refresh icon stay hidden until refreshScan knows whether any device was
        // found.
        tv_desc.setVisibility(View.GONE);
        iv_reflash.setVisibility(View.GONE);
        iv_reflash.setOnClickListener(this);
        tv_back.setOnClickListener(this);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes lanDevs directly, which matches the row because getItem
                // reads the same list.
                String sn = String.valueOf(lanDevs.get(position).dev_sn);
                // A host id stored for this SN means the device was already added, so only devices
                // without one continue.
                String hostId = dao.findValue(sn, "sn", "_id", "host");
                if (hostId != null) {//已经添加的设备
                    ToastUtil.showToast(WlanDevicesActivity.this, getString(R.string.host_rebind));
                } else {//没有添加的设备
                    Intent intent = new Intent(WlanDevicesActivity.this, AddDeviceActivity02.class);
                    intent.putExtra("SN", sn);
                    // Finishing after the transition removes this screen from the back stack, so
                    // Back from the next step does not return to the scan list.
                    intent.putExtra("Module", 0);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first scan result is read 3 seconds after the dialog appears. refreshScan is the
        // only place that cancels the dialog.
        progressDialog.show();
        wlanHanlder.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void onBackDown() {
        finish();
        overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The event registration made in wlanHanlder, and a delayed message still pending, are
        // dropped on stop. onStart posts the delayed message again, so registration repeats on
        // every start.
        wlanHanlder.removeMessages(0);
        MyApplication.getKit().macbeeUnRegisterEvent(this);
    }

    private void refreshScan() {
        // Every refresh path ends here, so this is where the dialog is cancelled and the spinning
        // refresh icon is stopped.
        progressDialog.cancel();
        iv_reflash.clearAnimation();
        tv_desc.setVisibility(View.VISIBLE);
        lanDevs = MyApplication.getKit().macbeeGetLanDevInfo();
        // If the list is null or empty, the screen shows the no-device text and offers the refresh
        // icon. Otherwise it shows the tap-to-add hint.
        if (lanDevs == null || lanDevs.size() == 0) {
            tv_desc.setText(R.string.wlan_device_no);
            iv_reflash.setVisibility(View.VISIBLE);
        } else {
            iv_reflash.setVisibility(View.GONE);
            tv_desc.setText(R.string.wlan_device_click);
        }
        if (lanDevs != null) {
            for (KitLanDev dev : lanDevs) {
                long sn = dev.dev_sn;//局域网设备的sn
            }
        }
        // Runs after lanDevs is replaced, so getCount and getView read the new list.
        adapter.notifyDataSetChanged();
    }

    MyAdapter adapter = new MyAdapter();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                break;
            case R.id.iv_reflash:
                starAnimation(iv_reflash);
                // The icon keeps spinning until the delayed message reaches refreshScan about 3
                // seconds later, which clears the animation.
                wlanHanlder.sendEmptyMessageDelayed(0, 3000);
                break;
        }
    }

    /**
     * Every message, whatever its what value, causes a refresh followed by event registration.
     */
    Handler wlanHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshScan();
            // Registration happens after the first refresh, so device-change events only start
            // arriving once a list is shown. Each refresh tap registers again.
            MyApplication.getKit().macbeeRegisterEvent(BaseEventMapper.PE_BEGIN, BaseEventMapper.PE_END, 0, WlanDevicesActivity.this);
        }
    };

    @Override
    public void callback(int skdEvent, int hanlde, int errno) {
        LogHelp.logDebug("xxxddd sdk event = " + skdEvent + " hanlde = " + hanlde + " errno = " + errno);
        // Only PE_DEV_CHANGED changes the screen, and it refreshes with no delay. The upgrade
        // cases only log, apart from the toast for the not-allowed case.
        switch (skdEvent) {
            case BaseEventMapper.UE_DEV_UPGRADE_READY:// 下载成功
                LogHelp.logInfo("zzzz upgrade  ready : " + skdEvent);
                break;
            case BaseEventMapper.UE_DEV_UPGRADE_PROGRESS:// 下载进度
                LogHelp.logInfo("zzzz upgrade  event = " + skdEvent + " progress = " + errno);
                break;
            case BaseEventMapper.UE_RFGW_NOT_ALLOW_UPGRADE://同一版本
                LogHelp.logInfo("zzzz upgrade  not allow : " + skdEvent);
                Toast.makeText(this, "网关不允许同一个版本升级", Toast.LENGTH_SHORT).show();
                break;
            case BaseEventMapper.PE_DEV_CHANGED:
                refreshScan();
                break;
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list yields 0 rows, so getView never calls getItem while lanDevs is null.
            return lanDevs != null ? lanDevs.size() : 0;
        }

        @Override
        public KitLanDev getItem(int position) {
            return lanDevs != null ? lanDevs.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, @Nullable View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                // A row is inflated only when no recycled view is offered. The holder stored in
                // the tag lets recycled rows skip findViewById.
                convertView = View.inflate(WlanDevicesActivity.this, R.layout.item_wlan_device, null);
                holder.sn = convertView.findViewById(R.id.tv_sn);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.sn.setText("SN:" + String.valueOf(getItem(position).dev_sn));
            return convertView;
        }
    }

    class Holder {
        TextView sn;
    }

    public void starAnimation(View v) {
        // Turns from 360 to 0 degrees around the view's center, which is counter-clockwise. Each
        // turn takes 1 second at a linear rate, and it repeats until refreshScan calls
        // clearAnimation.
        ra = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(1000);
        ra.setInterpolator(new LinearInterpolator());
        ra.setRepeatCount(Animation.INFINITE);
        v.startAnimation(ra);
    }
}
