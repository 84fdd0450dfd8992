/*
 * Grid of all zones of one host, which reads the zone settings from the device over WiFi and sends
 * edited zone types by SMS. On resume it sends a query packet unless it is returning from editing
 * a zone, and the reply in developCallBack refreshes allZones, the host time and the database. A
 * click on a zone arrives as an Integer through EventBus and opens SetZoneActivity; on return the
 * edited position is added to record and isChange is set. editSMS and editInform build the message
 * from the recorded zones, and updateDAO writes them and clears the change state.
 */
package com.obnelia.gp11_w.app.activity.zone.imp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixnezo.utils.LogHelp.LogHelp;
import com.ixnezo.wukit.kits.clibevent.BaseEventMapper;
import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.zone.BaseChooseZoneActivity;
import com.obnelia.gp11_w.app.activity.zone.SetZoneActivity;
import com.obnelia.gp11_w.app.adapter.RvGridAdapter;
import com.obnelia.gp11_w.app.bean.Zone;
import com.obnelia.gp11_w.app.utils.StringUtil;
import com.obnelia.gp11_w.app.utils.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * 所有的ZONE
 */
public class AllZoneActivity extends BaseChooseZoneActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; onEvent receives the clicked positions.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        super.initView();
        add_more.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        super.initData();
        //显示标题
        tv_tittle.setText(getString(R.string.pager02_strings04));
        // The adapter gets the shared allZones list, so later set() calls plus
        // notifyDataSetChanged show edits without a new adapter.
        mRvGridAdapter = new RvGridAdapter(this, allZones, dao, true, host.getId(), 4);
        rlv_grid.setAdapter(mRvGridAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isSetZone is set in onEvent before SetZoneActivity opens, so returning from it sends no
        // query; the flag is cleared only by a 0x93 reply with command 0x03.
        if (!isSetZone) {//一般情况
            sendPacketToNet();
        }
    }

    private void sendPacketToNet() {
        // Fixed 14-byte request; the characters of pw overwrite it from index 8 on, one byte per
        // char.
        byte[] buffer = new byte[]{'1', '0', '0', '3', '1', '3', '0', '3', 'F', 'F', 'F', 'F', 'F', 'F'};
        for (int i = 0; i < pw.length(); i++) {
            buffer[i + 8] = (byte) pw.charAt(i);
        }
        // Sent to the device identified by mSn parsed as a long.
        commWiFiKit.macbeeSendDevelopPkt(5, Long.valueOf(mSn), buffer);
        progressDialog.show();
    }

    @Override
    protected void developCallBack(int pktType, long ident, byte[] buffer) {
        super.developCallBack(pktType, ident, buffer);
        StringBuilder sBuilder = new StringBuilder();
        // Types 7 and 8 are only logged or noted; any other packet is read as an answer, and an
        // empty one or one starting with 0x92 is ignored.
        if (pktType == 7) {
            sBuilder.append("MacBee Cache, type:").append(pktType).append(", ident:").append(ident).append("\n");
        } else if (pktType == 8) {// 报警数据
            // Decodes the alarm bytes with the platform default charset.
            String alarmMsg = new String(buffer);// 报警原文
            LogHelp.logDebug("Recv Alarm Message ： " + alarmMsg);
            sBuilder.append("报警Recv, type:").append(pktType).append(", ident:").append(ident).append("\n");
        } else if (buffer.length == 0 || (buffer[0] & 0x000000ff) == 0x92) {
            return;
        } else {
            Log.i("wifi_test", "收到的数组:" + StringUtil.bytesToHex(buffer));
            // Answer layout as read here: byte 2 is the answer type, byte 3 the command, byte 4
            // equal to 1 flags an error and byte 5 holds its code.
            byte type = buffer[2];
            if (type == (byte) 0x93) {
                byte cmd = buffer[3];
                // 错误码
                if ((buffer[4] & 0x00ff) == 0x0001) {
                    int errorCode = buffer[5] & 0x000000ff;
                    ToastUtil.toastError(this, errorCode);
                } else {
                    switch (cmd) {
                        case 0x03:
                            // While isSetZone is still set the flag is cleared and only CANCEL is
                            // sent; zones and database stay as they are.
                            if (isSetZone) {//设置
                                isSetZone = false;
                                zoneHandler.sendEmptyMessage(CANCEL);
                                return;
                            }
                            // The second-to-last byte is split into two digits by 16: 0x25 is 37,
                            // 37 / 16 = 2 and 37 % 16 = 5, so time is "25".
                            int mtime = buffer[buffer.length - 2] & 0x000000ff;
                            String time = mtime / 16 + "" + mtime % 16;
                            host.setmTime(time);
                            setAllzoneByWifi(buffer);
                            mRvGridAdapter.notifyDataSetChanged();
                            updataDB(allZones);
                            dao.updateValue(host.getId(), "_id", host.getmTime(), "mTime", "host");
                            // CANCEL is sent one second later, after the list, database and host
                            // time are updated.
                            zoneHandler.sendEmptyMessageDelayed(CANCEL, 1000);
                            break;
                    }
                }
            }
            // An error posts message 2 carrying the code, and command 0x03 runs updateDAO and
            // posts message 1; both go to pgHandler after two seconds.
            if (type == (byte) 0xa3) {
                byte cmd = buffer[3];
                // 错误码
                if ((buffer[4] & 0x00ff) == 0x0001) {
                    int errorCode = buffer[5] & 0x000000ff;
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
    public void callback(int event, int obj_handle, int err_no) {
        super.callback(event, obj_handle, err_no);
        switch (event) {
            // 主机下线
            case BaseEventMapper.UE_OFFLINE:
                Toast.makeText(this, getString(R.string.host_offline02), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                onBackDown();
                break;
            case R.id.tv_save:
                // With nothing changed only a toast is shown and onSaveDown is not called.
                if (isChange) {
                    onSaveDown(mHandle);
                } else {//没有修改就不发送短信
                    ToastUtil.showToast(this, getString(R.string.no_change));
                }
                break;
            case R.id.tv_dg_cancel://取消不保存并直接返回
                backDg.dismiss();
                backGSM();
                break;
            case R.id.tv_dg_ok:
                backDg.dismiss();
                //保存的个性化操作
                onSaveDown(mHandle);
                break;
        }
    }

    @Override
    public void editSMS() {
        // The text starts with "PW" and the host password, editInform appends the zone part, and
        // the result is sent to the host number.
        StringBuilder sms = new StringBuilder();
        sms.append("PW").append(host.getPw());
        editInform(sms);
        sendSMS(host.getNumber(), sms.toString());
    }

    @Override
    public void editInform(StringBuilder sms) {
        super.editInform(sms);
        sms.append("ZONE");
        //收集修改过的zone
        for (Integer i : record) {
            Log.i("test", "onClick:" + allZones.get(i).getRank());
            changeZones.add(allZones.get(i));
        }
        listCollections(changeZones);
        // Appends one character per zone for the first 36 entries of allZones, so the list must
        // hold at least 36. A changed zone, matched by numeric rank, gives its type code plus one,
        // and any other zone gives 0: type "3" is sent as 4, and types 0 to 7 from
        // SetZoneTypeActivity give 1 to 8.
        for (int i = 0; i < 36; i++) {
            Zone zone = allZones.get(i);
            for (Zone z : changeZones) {
                if (Integer.parseInt(zone.getRank()) == Integer.parseInt(z.getRank())) {
                    changeNum = true;
                    break;
                }
            }
            if (changeNum) {
                sms.append(Integer.parseInt(allZones.get(i).getLeixing()) + 1);
            } else {
                sms.append(0);
            }
            // changeNum is a field, so it must be reset before the next zone is checked.
            changeNum = false;
        }
        editSb(sms);
        // The host time from the last query reply, then "#", ends the message.
        sms.append(host.getmTime());
        sms.append("#");
    }

    @Override
    public void updateDAO() {
        super.updateDAO();
        // Only the zones collected by editInform are written. Clearing isChange afterwards makes a
        // later save with no new edits show the no-change toast.
        updataDB(changeZones);
        isChange = false;
        changeZones.clear();
    }

    /**
     * 点击具体的ZONE修改
     *
     * @param event 位置
     */
    public void onEvent(Object event) {
        if (event instanceof Integer) {
            // Any Integer posted on the bus is taken as a position in allZones; other event types
            // are ignored.
            position = (int) event;
            isSetZone = true;
            Intent zone_intent = new Intent(this, SetZoneActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("Zone", allZones.get(position));
            zone_intent.putExtras(bundle);
            zone_intent.putExtra("hostID", host.getId());
            // position stays in the field so onActivityResult knows which entry to replace.
            startActivityForResult(zone_intent, SET);
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SET:
                    Zone zone = data.getParcelableExtra("Zone");
                    // An alias-only edit comes back with isChangeName true. SetZoneActivity has
                    // already written that name to the database, so the zone is only shown and is
                    // not queued for the SMS.
                    boolean isChangeName = data.getBooleanExtra("isChangeName", false);
                    allZones.set(position, zone);
                    mRvGridAdapter.notifyDataSetChanged();
                    if (!isChangeName) {
                        isChange = true;
                        record.add(position);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
