/*
 * Shows the host's monitored zones in a grid, an add-zone dialog list and an hours field, and
 * keeps them in step with the device and the local database. onResume sends a query packet over
 * Wi-Fi unless the screen is coming back from SetZoneActivity. developCallBack parses the replies:
 * a command-3 reply reloads the hours and both zone lists, and a later acknowledgement commits
 * local edits through updateDAO. Edits from the add dialog, from EventBus events and from
 * SetZoneActivity results set isChange and are collected in changeZones. On save, judgeTime checks
 * the hours first, and editInform builds the SMS text from the changed zones.
 */
package com.obnelia.gp11_w.app.activity.zone.imp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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

public class ZoneMonitoringActivity extends BaseChooseZoneActivity {

    /**
     * Set by judgeTime: true when the hours text falls outside 2..99, which blocks the save branch
     * in onClick.
     */
    private boolean isOutTime;
    /**
     * Last accepted hours string, taken from the host or from a device reply; judgeTime restores
     * the field to it on bad input and compares new text against it.
     */
    private String time;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEvent receive posted events; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        super.initView();
        tv_tittle.setText(getString(R.string.pager02_strings03));
        ll_time.setVisibility(View.VISIBLE);
        // Shows the stored hours until a device reply replaces them.
        time = host.getmTime();
        tv_hours.setText(time);

    }

    @Override
    public void initData() {
        super.initData();
        addIV();

        zones = new ArrayList<>();
        for (int i = 0; i < allZones.size(); i++) {
            Zone zone = allZones.get(i);
            // Zones whose type03 contains "2" go into the grid and zones containing "1" go into
            // the dialog list, so a zone whose type03 holds both digits ends up in both lists.
            if (zone.getType03().contains("2")) {
                selectZones.add(zone);
            }
        }
        // The grid adapter wraps selectZones itself, so later clear/add calls on that list appear
        // after notifyDataSetChanged.
        mRvGridAdapter = new RvGridAdapter(this, selectZones, dao, false, host.getId(),
                3);
        rlv_grid.setAdapter(mRvGridAdapter);
        for (int i = 0; i < allZones.size(); i++) {
            Zone zone = allZones.get(i);
            if (zone.getType03().contains("1")) {
                zones.add(zone);
            }
        }
        adapter = new AddZoneLvAdapter(this, zones);

    }

    @Override
    protected void onResume() {
        super.onResume();
//        提交小帧指令
        if (!isSetZone) {
            sendPacketToNet();
        }
    }

    private void sendPacketToNet() {
        // Fixed 14-byte request; the trailing bytes stay as they are wherever the password does
        // not reach.
        byte[] buffer = {49, 48, 48, 51,
                49, 51, 48, 51,
                70, 70, 70, 70, 70, 70};
        // the password overwrites the bytes from index 8 on
        for (int i = 0; i < pw.length(); i++) {
            // Each char is cast to byte, so only its low 8 bits are sent.
            buffer[i + 8] = (byte) pw.charAt(i);
        }
        Log.i("wifi_test", "发出的数组:" + StringUtil.foramtByteArray(buffer));
        // mSn is parsed as a long, so a non-numeric serial throws NumberFormatException before
        // anything is sent.
        commWiFiKit.macbeeSendDevelopPkt(5, Long.valueOf(mSn), buffer);
        progressDialog.show();
    }

    @Override
    protected void developCallBack(int type, long ident, byte[] buffer) {
        super.developCallBack(type, ident, buffer);
        StringBuilder sBuilder = new StringBuilder();
        // Types 7 and 8 only build log text; device replies are parsed only in the final else
        // branch.
        if (type == 7) {
            sBuilder.append("MacBee Cache, type:").append(type).append(", ident:").append(ident).append("\n");
        } else if (type == 8) {
            String alarmMsg = new String(buffer);
            LogHelp.logDebug("Recv Alarm Message ： " + alarmMsg);
            sBuilder.append("报警Recv, type:").append(type).append(", ident:").append(ident).append("\n");
        } else if (buffer.length == 0 || (buffer[0] & 0xFF) == 0x92) {
        } else {
            Log.i("wifi_test", "收到的数组:" + StringUtil.bytesToHex(buffer));
                // buffer[2] is a signed byte, so the case labels are negative; the two switches
                // below test different values, so a frame enters at most one of them.
                switch (buffer[2]) {
                    case -109:
                        int command = buffer[3] & 0xff;
                        // A 1 in buffer[4] marks a failed command, and buffer[5] holds the error
                        // code shown in the toast.
                        if ((buffer[4] & 0xff) == 1) {
                            int result = buffer[5] & 0xff;
                            ToastUtil.toastError(this, result);
                        } else {
                            switch (command) {
                                case 3:
                                    // While isSetZone is set, one command-3 reply only clears the
                                    // flag and leaves the edited lists alone.
                                    if (isSetZone) {
                                        isSetZone = false;
                                    } else {
                                        // the hours are BCD-encoded
                                        int mTime = buffer[buffer.length - 2] & 0xff;
                                        // For a byte 0x25 (37): 37/16 = 2 and 37%16 = 5, so time
                                        // becomes "25".
                                        time = "" + mTime / 16 + mTime % 16;
                                        host.setmTime(time);
                                        tv_hours.setText(time);
                                        setAllzoneByWifi(buffer);

                                        // Both lists are rebuilt from allZones with the same
                                        // type03 filters that initData uses, then both adapters
                                        // are refreshed.
                                        selectZones.clear();
                                        zones.clear();
                                        for (int i = 0; i < allZones.size(); i++) {
                                            Zone zone = allZones.get(i);
                                            if (zone.getType03().contains("2")) {
                                                selectZones.add(zone);
                                            }
                                        }
                                        for (int i = 0; i < allZones.size(); i++) {
                                            Zone zone = allZones.get(i);
                                            if (zone.getType03().contains("1")) {
                                                zones.add(zone);
                                            }
                                        }
                                        mRvGridAdapter.notifyDataSetChanged();
                                        adapter.notifyDataSetChanged();
                                        zoneHandler.sendEmptyMessage(0);

                                        // Persists every zone and the host hours, then posts
                                        // CANCEL after one second.
                                        updataDB(allZones);
                                        dao.updateValue(host.getId(), "_id", host.getmTime(), "mTime", "host");
                                        zoneHandler.sendEmptyMessageDelayed(CANCEL, 1000L);
                                    }
                                    break;
                            }
                        }
                        break;
                }
                switch (buffer[2]) {
                    case -93:
                        int command = buffer[3] & 0xff;
                        // Same error flag as above, but here the code is passed to pgHandler as
                        // what=2 after two seconds; success on command 3 commits the edits and
                        // posts what=1.
                        if ((buffer[4] & 0xff) == 1) {
                            int result = buffer[5] & 0xff;
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = result;
                            pgHandler.sendMessageDelayed(msg, 2000);
                        } else {
                            switch (command) {
                                case 3:
                                    updateDAO();
                                    pgHandler.sendEmptyMessageDelayed(1, 2000);
                                    break;
                            }
                        }
                        break;
                }
        }
    }

    @Override
    public void updateDAO() {
        super.updateDAO();
        // Writes only the changed zones, then clears the tracking so the next save starts empty;
        // time takes the saved hours so judgeTime compares against them.
        updataDB(changeZones);
        isChange = false;
        changeZones.clear();
        time = host.getmTime();
    }

    @Override
    public void setDgTittle() {
        dg_tittle.setText(getString(R.string.add_zone_monitor));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.tv_back:
                onBackDown();
                break;
            case R.id.tv_save:
                // judgeTime runs first: out-of-range hours reset the field and set isOutTime, and
                // valid changed hours set isChange.
                judgeTime();
                if (!isOutTime) {
                    if (!isChange) {
                        ToastUtil.showToast(ZoneMonitoringActivity.this, getString(R.string.no_change));
                    } else {
                        onSaveDown(mHandle);
                    }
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
                // An explicit iterator is needed because removing from zones inside a for-each
                // loop throws ConcurrentModificationException.
                Iterator<Zone> iter = zones.iterator();
                while (iter.hasNext()) {
                    Zone zone = iter.next();
                    if (zone.isSelect()) {
                        isChange = true;
                        // type03 is overwritten to "2", so the zone passes the grid filter on
                        // later rebuilds.
                        zone.setType03("2");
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
                // Cancel in the back dialog leaves through backGSM without saving; OK saves
                // through onSaveDown.
                backGSM();
                break;
            case R.id.tv_dg_ok:
                backDg.dismiss();
                onSaveDown(mHandle);
                break;
        }
    }

    @Override
    public void onBackDown() {
        // judgeTime runs before the base back handling, so edited hours already count in isChange.
        judgeTime();
        super.onBackDown();
    }

    private void judgeTime() {
        String newHours = tv_hours.getText().toString();
        // Non-numeric or empty text counts as out of range.
        int nh;
        try {
            // For example, "07" parses to 7 and "" throws, giving -1.
            nh = Integer.parseInt(newHours);
        } catch (NumberFormatException e) {
            nh = -1;
        }
        Log.i("test", "onClick:" + nh);
        // Valid range is 2..99 inclusive; out-of-range input also clears isChange, which drops any
        // pending zone edits from the save check.
        if (nh < 2 || nh > 99) {
            isChange = false;
            tv_hours.setText(time);
            ToastUtil.showToast(ZoneMonitoringActivity.this, getString(R.string.limit));
            isOutTime = true;

        } else {
            isOutTime = false;
            if (!TextUtils.equals(time, newHours)) {
                // "5" is stored as "05"; "05" is already two characters and is stored as typed.
                if (newHours.length() == 1) {
                    host.setmTime("0" + newHours);
                } else {
                    host.setmTime(newHours);
                }
                isChange = true;
            }
        }
    }

    @Override
    public void editSMS() {
        StringBuilder sms = new StringBuilder();
        // "PW" and the host password, then what editInform appends, ending in "#".
        sms.append("PW").append(host.getPw());
        editInform(sms);
        sendSMS(host.getNumber(), sms.toString());
        Log.i("test", "onClick:" + sms.toString());
    }

    @Override
    public void editInform(StringBuilder sms) {
        super.editInform(sms);
        sms.append("ZONE");
        // Appends exactly 36 digits, one per zone, so allZones must hold at least 36 entries. A
        // zone whose rank matches a changed zone gets leixing+1 (leixing "2" gives 3), and any
        // other zone gets "0".
        for (int i = 0; i < 36; i++) {
            Zone zone = allZones.get(i);
            for (Zone z : changeZones) {
                if (Integer.parseInt(zone.getRank()) == (Integer.parseInt(z.getRank()))) {
                    changeNum = true;
                    sms.append(Integer.parseInt(z.getLeixing()) + 1);
                    break;
                }
            }
            if (!changeNum) {
                sms.append("0");
            }
            // Reset so the match flag does not carry over to the next zone.
            changeNum = false;
        }
        editSb(sms);
        sms.append(host.getmTime());
        sms.append("#");
    }


    /**
     * EventBus calls this for any posted object. An Integer is a position in selectZones to edit;
     * a Zone goes back into the dialog list and counts as a change.
     */
    public void onEvent(Object event) {
        if (event instanceof Integer) {
            position = (Integer) event;

            // Set before leaving, so onResume on return skips the query.
            isSetZone = true;
            Intent intent = new Intent(ZoneMonitoringActivity.this, SetZoneActivity.class);
            Bundle bundle = new Bundle();
            // position stays in its field so that onActivityResult can replace or remove the same
            // grid entry.
            bundle.putParcelable("Zone", selectZones.get(position));
            intent.putExtras(bundle);
            intent.putExtra("hostID", host.getId());
            startActivityForResult(intent, SET);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }
        if (event instanceof Zone) {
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
                    // A zone still marked "2" replaces its grid slot; otherwise it leaves the grid
                    // and joins the dialog list.
                    if (zone.getType03().contains("2")) {
                        selectZones.set(position, zone);
                    } else {
                        selectZones.remove(position);
                        zones.add(zone);
                        listCollections(zones);
                        adapter.notifyDataSetChanged();
                    }
                    mRvGridAdapter.notifyDataSetChanged();
                    // Name-only edits are not added to changeZones and do not set isChange.
                    if (!isChangeName) {
                        isChange = true;
                        listAddZone(changeZones, zone);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
