/*
 * Splits a host's zones by the type01 flag. Entries whose type01 contains "2" form the selectZones
 * grid, and entries whose type01 contains "1" form the zones list offered by the add dialog. Each
 * resume outside zone setup sends a query packet through commWiFiKit, and the 0x93 reply rebuilds
 * both lists from allZones, writes them to the database and dismisses the progress dialog. Dialog
 * picks, EventBus events and SetZoneActivity results set isChange and collect zones in
 * changeZones. updateDAO writes those zones after a successful 0xa3 reply, and editSMS sends them
 * by text message.
 */
package com.obnelia.gp11_w.app.activity.zone.imp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.ixnezo.utils.LogHelp.LogHelp;
import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.zone.BaseChooseZoneActivity;
import com.obnelia.gp11_w.app.activity.zone.SetZoneActivity;
import com.obnelia.gp11_w.app.adapter.AddZoneLvAdapter;
import com.obnelia.gp11_w.app.adapter.RvGridAdapter;
import com.obnelia.gp11_w.app.bean.Zone;
import com.obnelia.gp11_w.app.utils.StringUtil;
import com.obnelia.gp11_w.app.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

public class ZoneBypassActivity extends BaseChooseZoneActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();
        tv_tittle.setText(getString(R.string.pager02_strings01));
        // The title is made clickable here, and onClick uses it to log every zone in changeZones.
        tv_tittle.setOnClickListener(this);
        addIV();
        // zones is recreated, while selectZones is appended to, so the base class must have
        // created it before this runs.
        zones = new ArrayList<>();
        //已添加的防区
        int i;
        for (i = 0; i < allZones.size(); i++) {
            Zone zone = allZones.get(i);
            // Both scans cover every entry of allZones, and a zone whose type01 has neither "1"
            // nor "2" appears in neither list.
            if (zone.getType01().contains("2")) {
                selectZones.add(zone);
            }
        }

        // The grid adapter holds this same selectZones object, so refreshes later clear and refill
        // it rather than assigning a new list.
        mRvGridAdapter = new RvGridAdapter(this, selectZones, dao, false, host.getId(), 1);
        rlv_grid.setAdapter(mRvGridAdapter);
        //未添加的防区
        for (i = 0; i < allZones.size(); i++) {
            Zone zone = allZones.get(i);
            if (zone.getType01().contains("1")) {
                zones.add(zone);
            }
        }
        adapter = new AddZoneLvAdapter(this, zones);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // isSetZone is raised when the settings screen is opened from onEvent, so returning from
        // it skips the query.
        if (!isSetZone) {
            sendPacketToNet();
        }
    }

    /**
     * 发送数据
     */
    private void sendPacketToNet() {
        // Bytes 8 to 13 of this 14-byte packet start as 0x46 and take the characters of pw. pw
        // longer than 6 characters makes the loop throw ArrayIndexOutOfBoundsException, and a
        // shorter pw leaves the trailing 0x46 bytes.
        byte[] buffer = new byte[]{0x31, 0x30, 0x30, 0x33, 0x31, 0x33, 0x30, 0x33, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46};
        for (int i = 0; i < pw.length(); i++) {
            buffer[8 + i] = (byte) pw.charAt(i);
        }
        Log.i("wifi_test", "发出的数组:" + StringUtil.foramtByteArray(buffer));

        // The answer comes back through developCallBack, where a successful 0x93 refresh dismisses
        // the dialog shown next via CANCEL.
        commWiFiKit.macbeeSendDevelopPkt(5, Long.valueOf(mSn), buffer);
        progressDialog.show();
    }

    @Override
    protected void developCallBack(int type, long ident, byte[] buffer) {
        super.developCallBack(type, ident, buffer);
        StringBuilder sBuilder = new StringBuilder();
        if (type == 7) {
            sBuilder.append("MacBee Cache, type:").append(type).append(", ident:").append(ident).append("\n");
        } else if (type == 8) {
            String alarmMsg = new String(buffer);
            LogHelp.logDebug("Recv Alarm Message ： " + alarmMsg);
            sBuilder.append("报警Recv, type:").append(type).append(", ident:").append(ident).append("\n");
        } else {
            // A zero-length reply or one starting with 0x92 is ignored. Otherwise byte 2 is
            // matched against 0x93 and 0xa3, byte 3 holds the command, byte 4 equal to 1 marks an
            // error and byte 5 carries its code.
            if (buffer.length == 0) {
                return;
            }
            if ((buffer[0] & 0xff) == 0x92) {
                return;
            }
            Log.i("wifi_test", "收到的数组:" + StringUtil.bytesToHex(buffer));
            int cmd;
            if (buffer[2] == (byte) 0x93) {
                cmd = buffer[3] & 0xff;
                if ((buffer[4] & 0xff) == 0x01) {
                    int errorCode = buffer[5] & 0xff;
                    ToastUtil.toastError(this, errorCode);
                } else {
                    switch (cmd) {
                        case 0x03:
                            // The first good reply after returning from zone setup only clears
                            // isSetZone and skips the refresh.
                            if (isSetZone) {
                                isSetZone = false;
                            } else {
                                // The second-to-last byte becomes two decimal parts, its high and
                                // low halves. For example 0x37 (55) gives 55/16 = 3 and 55%16 = 7,
                                // so mTime becomes "37".
                                int mtime = buffer[buffer.length - 2] & 0xff;
                                host.setmTime(mtime / 16 + "" + mtime % 16);

                                setAllzoneByWifi(buffer);
                                // Clearing and refilling in place keeps both adapters bound to the
                                // lists they display.
                                selectZones.clear();
                                zones.clear();
                                //已添加的防区
                                for (int i = 0; i < allZones.size(); i++) {
                                    Zone zone = allZones.get(i);
                                    if (zone.getType01().contains("2")) {
                                        selectZones.add(zone);
                                    }
                                }
                                //未添加的防区
                                for (int i = 0; i < allZones.size(); i++) {
                                    Zone zone = allZones.get(i);
                                    if (zone.getType01().contains("1")) {
                                        zones.add(zone);
                                    }
                                }
                                mRvGridAdapter.notifyDataSetChanged();
                                adapter.notifyDataSetChanged();
                                // Every zone is stored, the host row's mTime column is updated,
                                // and the progress dialog is cancelled through CANCEL after one
                                // second.
                                updataDB(allZones);
                                dao.updateValue(host.getId(), "_id", host.getmTime(), "mTime", "host");
                                zoneHandler.sendEmptyMessageDelayed(CANCEL, 1000);
                            }
                            break;
                    }
                }
            }
            if (buffer[2] == (byte) 0xa3) {//设置防区设无线命令
                cmd = buffer[3] & 0xff;
                // An error is posted to pgHandler as what 2 with the code in obj, and success as
                // what 1, each after two seconds. Pending edits are written through updateDAO only
                // on success.
                if ((buffer[4] & 0xff) == 0x01) {
                    int errorCode = buffer[5] & 0xff;
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = errorCode;
                    pgHandler.sendMessageDelayed(msg, 2000);
                } else {
                    switch (cmd) {
                        case 0x03:
                            updateDAO();
                            pgHandler.sendEmptyMessageDelayed(1, 2000);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void updateDAO() {
        super.updateDAO();
        // Once the base class has run, the changed zones are stored, and isChange and changeZones
        // are reset so nothing is saved twice.
        updataDB(changeZones);
        isChange = false;
        changeZones.clear();
    }

    @Override
    public void setDgTittle() {
        dg_tittle.setText(getString(R.string.add_zone_bypass));
    }

    /**
     * 界面点击
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_back:
                onBackDown();
                break;
            case R.id.tv_tittle:
                for (Zone z : changeZones) {
                    Log.i("test", "onClick:" + z);
                }
                break;
            case R.id.tv_save:
                // Save only shows a toast when nothing has been recorded as changed.
                if (!isChange) {
                    ToastUtil.showToast(this, getString(R.string.no_change));
                } else {
                    onSaveDown(mHandle);
                }
                break;
            case R.id.add_more:
                showDg();
                break;
            case R.id.cancel:
                dialog.dismiss();
                break;
            case R.id.ok:
                dialog.dismiss();
                //防区长度的变化
                for (Iterator<Zone> iter = zones.iterator(); iter.hasNext(); ) {
                    Zone zone = iter.next();
                    if (zone.isSelect()) {
                        isChange = true;
                        zone.setType01("2");
                        selectZones.add(zone);
                        listAddZone(changeZones, zone);
                        iter.remove();
                    }
                }
                listCollections(selectZones);
                mRvGridAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_dg_cancel:
                backDg.dismiss();
                backGSM();
                break;
            case R.id.tv_dg_ok:
                backDg.dismiss();
                onSaveDown(mHandle);
                break;
        }
    }

    @Override
    public void editSMS() {
        StringBuilder sms = new StringBuilder();
        // The message is built here without calling editInform, so super.editInform adds nothing
        // to it. It starts with "PW", the host password and "ZONE".
        sms.append("PW").append(host.getPw()).append("ZONE");
        // There is one character per slot for the first 36 entries of allZones, which must hold at
        // least 36 zones. A matched slot gets the leixing of the changeZones entry plus one, as in
        // editInform, and any other slot gets "0". A non-numeric rank throws
        // NumberFormatException.
        for (int i = 0; i < 36; i++) {
            Zone zone = allZones.get(i);
            for (Zone z : changeZones) {
                if (Integer.parseInt(zone.getRank()) == Integer.parseInt(z.getRank())) {
                    changeNum = true;
                    sms.append(Integer.parseInt(z.getLeixing()) + 1);
                    break;
                }
            }
            if (!changeNum) {
                sms.append("0");
            }
            // changeNum is a field and is cleared after each slot so one match does not mark the
            // next slot.
            changeNum = false;
        }
        // editSb's part follows the 36 slots, then the host's mTime and a closing "#".
        editSb(sms);
        sms.append(host.getmTime());
        sms.append("#");
        sendSMS(host.getNumber(), sms.toString());
        Log.i("test", "onClick:" + sms.toString());
    }


    @Override
    public void editInform(StringBuilder sms) {
        super.editInform(sms);
        sms.append("ZONE");
        // Appends to the caller's builder, after super.editInform, the same 36-slot section that
        // editSMS builds. Each slot is the matched changed zone's leixing plus one or "0", and
        // allZones again needs at least 36 entries.
        for (int i = 0; i < 36; i++) {
            Zone zone = allZones.get(i);
            for (Zone z : changeZones) {
                if (Integer.parseInt(zone.getRank()) == Integer.parseInt(z.getRank())) {
                    changeNum = true;
                    sms.append(Integer.parseInt(z.getLeixing())+1);
                    break;
                }
            }
            if (!changeNum) {
                sms.append("0");
            }
            changeNum = false;
        }
        editSb(sms);
        sms.append(host.getmTime());
        sms.append("#");
    }

    /**
     * 整数事件:打开所选防区的设置界面;防区事件:放回未添加列表
     *
     * @param event
     */
    public void onEvent(Object event) {
        if (event instanceof Integer) {
            // The Integer indexes selectZones and is kept in position so onActivityResult updates
            // the same entry. isSetZone makes onResume skip the query when this screen comes back.
            position = (Integer) event;
            isSetZone = true;
            Intent intent = new Intent(ZoneBypassActivity.this, SetZoneActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("Zone", selectZones.get(position));
            intent.putExtras(bundle);
            intent.putExtra("hostID", host.getId());
            startActivityForResult(intent, SET);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }
        if (event instanceof Zone) {
            // A Zone event returns the zone to the unadded list and records it as changed, and
            // selectZones is left as it is here.
            isChange = true;
            listAddZone(changeZones, (Zone) event);
            zones.add((Zone) event);
            listCollections(zones);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SET:
                    Zone zone = data.getParcelableExtra("Zone");
                    boolean isChangeName = data.getBooleanExtra("isChangeName", false);
                    // A zone whose type01 still contains "2" replaces its grid entry at position.
                    // Any other zone is removed from the grid and added back to the dialog list.
                    if (zone.getType01().contains("2")) {
                        selectZones.set(position, zone);
                    } else {
                        selectZones.remove(position);
                        zones.add(zone);
                        listCollections(zones);
                        adapter.notifyDataSetChanged();
                    }
                    mRvGridAdapter.notifyDataSetChanged();
                    // A pure name change is neither recorded in changeZones nor counted as a
                    // change.
                    if (!isChangeName) {
                        isChange = true;
                        listAddZone(changeZones, zone);
                        Log.i("onClick", "集合的长度:" + changeZones.size());
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate, ending event delivery to this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
