/*
 * Shows and edits the PGM output settings of one host: the main on/off switch, one of five event
 * modes, a flag per zone, eight alarm flags and a trigger time of 0 to 300 seconds. onCreate loads
 * the host from the intent and its zones from DeviceDao, and onResume sends a read request through
 * the WiFi kit. developCallBack decodes the reply into the host, the switches and the zone list,
 * then stores it. The switches and the list adapter edit the shared host, allZones, pgmAlarm and
 * newSecond fields and set isChange. editInform turns that state into the PGM command text used by
 * both editWifi and editSMS, and updateDAO writes the result back and clears the change flags.
 */
package com.obnelia.gp11_w.app.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnezo.utils.LogHelp.LogHelp;
import com.ixnezo.wukit.kits.BaseKit;
import com.ixnezo.wukit.kits.clibevent.BaseEventMapper;
import com.ixnezo.wukit.support_devs.comm_wifi.CommWiFiKit;
import com.obnelia.gp11_w.app.MyApplication;
import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.BaseDevelopActivity;
import com.obnelia.gp11_w.app.activity.GSMActivity;
import com.obnelia.gp11_w.app.bean.Host;
import com.obnelia.gp11_w.app.bean.Zone;
import com.obnelia.gp11_w.app.db.dao.DeviceDao;
import com.obnelia.gp11_w.app.utils.StringUtil;
import com.obnelia.gp11_w.app.utils.ToastUtil;
import com.obnelia.gp11_w.app.view.ScrollViewWithListView;
import com.obnelia.gp11_w.app.view.SwitchView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Works with the base activity through overridden hooks (developCallBack, callback, editWifi,
 * editSMS, updateDAO, backGSM, setDgClick), and handles clicks on the back and save texts and on
 * the dialog buttons.
 */
public class PGMSetActivity extends BaseDevelopActivity implements View.OnClickListener {

    private Host host;
    private TextView tv_second;
    private SwitchView sw;
    private SwitchView sw01;
    private SwitchView sw02;
    private SwitchView sw03;
    private SwitchView sw04;
    private SwitchView sw05;
    private ArrayList<SwitchView> swList;
    private ScrollView sv;
    private ScrollViewWithListView lv;
    private String pw;
    private String mSn;
    /**
     * Eight '0'/'1' characters, one per entry of strings. Character k belongs to list row
     * allZones.size() + k, so row positions and this index stay in step only while strings has
     * eight entries.
     */
    private StringBuilder pgmAlarm;
    /**
     * Index in allZones that onActivityResult replaces with the zone returned by the edit screen.
     */
    private int position;
    private List<Zone> allZones;
    private MyScrollViewWithListViewAdapter adapter;
    /**
     * Time being saved or just read from the host; onClick and onBackDown set it to -1 when the
     * text is not a number.
     */
    private int newSecond;
    /**
     * Last stored time, from the host's pgmTime. The time text is reset to it when an input is
     * rejected, and updateDAO moves newSecond into it.
     */
    private int oldSecond;
    /**
     * Zones copied from record by editInform and written by updateDAO, which then empties the
     * list.
     */
    private List<Zone> changeZones;
    /**
     * Set when any zone row switch or the returned edit screen changes a zone. It makes editInform
     * collect changeZones and updateDAO write them.
     */
    private boolean isChangeZones;
    private Integer mHandle;
    private CommWiFiKit commWiFiKit;
    /**
     * Labels of the eight alarm rows shown after the zone rows; the adapter's count adds its
     * length.
     */
    private int[] strings = {
            R.string.pgm_alarm01, R.string.pgm_alarm02,
            R.string.pgm_alarm03, R.string.pgm_alarm04,
            R.string.pgm_alarm05, R.string.pgm_alarm06,
            R.string.pgm_alarm07, R.string.pgm_alarm08};
    /**
     * While false, every onResume sends a fresh read request.
     */
    private boolean isSetZone;
    /**
     * Positions of zones changed since the screen opened; as a set, toggling the same zone twice
     * keeps one entry.
     */
    public HashSet<Integer> record;
    /**
     * Request code that onActivityResult checks for a returned Zone.
     */
    public static final int SET = 1;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pgm_set);
        dao = new DeviceDao(this);
        host = getIntent().getParcelableExtra("Host");
        pw = host.getPw();
        mSn = host.getSn();
        allZones = dao.findAllZone02(host.getId());
        String pgmTime = host.getPgmTime();
        // Handle used when registering for kit events and when saving through onSaveDown.
        mHandle = Integer.valueOf(host.getHandle());
        // Copied into a StringBuilder so the alarm rows can flip single characters in place with
        // setCharAt.
        pgmAlarm = new StringBuilder(host.getPgmAlarm());
        // Non-numeric pgmTime makes parseInt throw here, before the view is built.
        oldSecond = Integer.parseInt(pgmTime);
        record = new HashSet<>();
        changeZones = new ArrayList<>();
        BaseKit baseKit = MyApplication.getKit();
        // When the application kit is not a CommWiFiKit, commWiFiKit stays null, and
        // sendPacketToNet and editWifi would fail on their send call.
        if (baseKit instanceof CommWiFiKit) {
            commWiFiKit = (CommWiFiKit) baseKit;
        }
        // Runs last because setData and the adapter read host, allZones and pgmAlarm, which must
        // already be loaded.
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers for both event ranges on this host's handle; onStop removes the registration,
        // so events arrive only while the screen is started.
        MyApplication.getKit().macbeeRegisterEvent(
                BaseEventMapper.UE_BEGIN,
                BaseEventMapper.UE_END,
                mHandle, this);
        MyApplication.getKit().macbeeRegisterEvent(
                BaseEventMapper.CE_BEGIN,
                BaseEventMapper.CE_END,
                mHandle, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each read request also shows the progress dialog; the reply handler or an error cancels
        // it.
        if (!isSetZone) {
            sendPacketToNet();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyApplication.getKit().macbeeUnRegisterEvent(this);
    }

    @Override
    protected void developCallBack(int type, long ident, byte[] buffer) {
        // Type 7 and type 8 only build a log text; every other type is parsed as a host reply.
        super.developCallBack(type, ident, buffer);
        StringBuilder sBuilder = new StringBuilder();
        if (type == 7) {
            sBuilder.append("MacBee Cache, type:")
                    .append(type)
                    .append(", ident:")
                    .append(ident)
                    .append("\n");
        } else if (type == 8) {
            String alarmMsg = new String(buffer);
            LogHelp.logDebug("Recv Alarm Message \uff1a " + alarmMsg);
            sBuilder.append("\u62a5\u8b66Recv, type:")
                    .append(type)
                    .append(", ident:")
                    .append(ident)
                    .append("\n");
        } else {
            // The shortest reply read below is five bytes (header up to the error byte at index
            // 4), so shorter buffers are dropped.
            if (buffer.length < 5)
                return;
            // packets starting with 0x92 are ignored
            if ((buffer[0] & 0xFF) == 0x92)
                return;
            Log.i("wifi_test", "\u6536\u5230\u7684\u6570\u7ec4:" + StringUtil.bytesToHex(buffer));
            // Reply to the read request. Byte 3 is the command, byte 4 the error flag, and byte 6
            // the error code when the flag is 1.
            if (buffer[2] == -109) {
                int cmd = buffer[3] & 0xFF;
                int error = buffer[4] & 0xFF;
                // 1 means the host reported an error
                if (error == 1) {
                    // The error code sits at index 6, so a buffer of six bytes or fewer has none
                    // and is ignored.
                    if (buffer.length <= 3 + 3)
                        return;
                    int errorCode = buffer[3 + 3] & 0xFF;
                    ToastUtil.toastError(this, errorCode);
                    // Closes the dialog opened by sendPacketToNet, since no data follows an error.
                    progressDialog.cancel();
                } else {
                    switch (cmd) {
                        case 7:
                            // The reads below reach index 15, so at least sixteen bytes are
                            // needed; shorter replies leave everything unchanged.
                            if (buffer.length < 12 + 4)
                                break;
                            // the time is sent as decimal digits in the nibbles of bytes 14 and 15
                            newSecond = (buffer[12 + 2] & 0xFF) % 16 * 100
                                    + ((buffer[12 + 3] & 0xFF) / 16) * 10
                                    + (buffer[12 + 3] & 0xFF) % 16;
                            StringBuilder pgmSb = new StringBuilder();
                            StringBuilder pgmSb02 = new StringBuilder();
                            // Seven bytes from index 6 become binary text. reverse() changes sb in
                            // place, so pgmSb gets each byte reversed, while the second reverse
                            // restores the original order for the spaced log copy in pgmSb02.
                            for (int i = 0; i < 7; i++) {
                                StringBuilder sb = new StringBuilder(StringUtil.byteToBinaryString(buffer[i + 3 + 3]));
                                pgmSb.append(sb.reverse());
                                pgmSb02.append(sb.reverse()).append(" ");
                            }
                            Log.i("wifi_test", "\u6536\u5230\u7684\u6570\u7ec4::" + pgmSb02.toString());
                            // A '1' as the first character means PGM is off. The switch, the
                            // scroll area and host.pgmSet follow that, and the event and zone
                            // parts are skipped.
                            if (pgmSb.charAt(0) == '1') {
                                host.setPgmSet("0");
                                sw.toggleSwitch(false);
                                sv.setVisibility(View.GONE);
                            } else {
                                host.setPgmSet("1");
                                sw.toggleSwitch(true);
                                sv.setVisibility(View.VISIBLE);
                                // Characters 39 to 42 of pgmSb hold four event flags; index i maps
                                // to sw01 to sw04 and to pgmEvent "1" to "4".
                                String eventFlags = pgmSb.substring(7 * 5 + 4, 7 * 5 + 8);
                                // With no event flag set, the reply is read as zone mode (event
                                // "5"). Zone i takes its flag from character i + 1, and the alarm
                                // flags take characters 43 to 50.
                                if (eventFlags.contains("1")) {
                                    for (int i = 0; i < eventFlags.length(); i++) {
                                        if (eventFlags.charAt(i) == '1') {
                                            host.setPgmEvent((i + 1) + "");
                                            swList.get(i).toggleSwitch(true);
                                            // In event mode no zone may stay flagged, so each set
                                            // flag clears every zone and refreshes the list.
                                            resetAllZone();
                                        } else {
                                            swList.get(i).toggleSwitch(false);
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < allZones.size(); i++) {
                                        Zone zone = allZones.get(i);
                                        if (pgmSb.charAt(i + 1) == '1') {
                                            zone.setPgmSet("1");
                                            // Any zone flagged on selects event 5, so sw05 and the
                                            // zone list are shown by setData below.
                                            host.setPgmEvent("5");
                                        } else {
                                            zone.setPgmSet("0");
                                        }
                                    }
                                    // Replaces the whole content so pgmAlarm keeps its eight
                                    // characters, which the alarm rows index into.
                                    pgmAlarm.replace(0, pgmAlarm.length(), pgmSb.substring(7 * 6 + 1, 7 * 6 + 9));
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            tv_second.setText(String.valueOf(newSecond));
                            // setData redraws the switches from host, so host must be updated
                            // first.
                            setData();
                            // The whole zone list is written, because every zone's flag may have
                            // come from the reply.
                            updataDB(allZones);
                            updateDAO();
                            // Cancels the progress dialog one second after the reply has been
                            // applied.
                            zoneHandler.sendEmptyMessageDelayed(0, 1000);
                            break;
                    }
                }
            }
            // Reply to a save. Errors and success are passed to pgHandler with a two-second delay:
            // what = 2 carries the error code and what = 1 follows a stored save.
            if (buffer[2] == -93) {
                int cmd = buffer[3] & 0xFF;
                int error = buffer[4] & 0xFF;
                // 1 means the host reported an error
                if (error == 1) {
                    if (buffer.length <= 3 + 3)
                        return;
                    int errorCode = buffer[3 + 3] & 0xFF;
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = errorCode;
                    pgHandler.sendMessageDelayed(msg, 2000);
                } else {
                    switch (cmd) {
                        case 7:
                            // A save the host accepted is stored locally before the delayed
                            // message is sent.
                            updateDAO();
                            pgHandler.sendEmptyMessageDelayed(1, 2000);
                            break;
                    }
                }
            }
        }
    }


    /**
     * Only message 0 is handled: it closes the progress dialog after a read reply.
     */
    public Handler zoneHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressDialog.cancel();
                    break;
            }
        }
    };


    /**
     * Only the offline event is handled here; every event is passed to the base class first.
     */
    @Override
    public void callback(int wukitEvent, int obj_handle, int err_no) {
        super.callback(wukitEvent, obj_handle, err_no);
        switch (wukitEvent) {
            case BaseEventMapper.UE_OFFLINE:
                Toast.makeText(this, getString(R.string.host_offline02), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Sends the password packet to the host.
     */
    private void sendPacketToNet() {
        // Fourteen-byte read request. The password is written from index 8 over the fill bytes, so
        // a password longer than six characters would index past the array and throw.
        byte[] buffer = new byte[]{
                0x31, 0x30, 0x30, 0x33,
                0x31, 0x33, 0x30, 0x37,
                0x46, 0x46, 0x46, 0x46, 0x46, 0x46};
        for (int i = 0; i < pw.length(); i++) {
            buffer[i + 8] = (byte) pw.charAt(i);
        }
        Log.i("wifi_test", "\u53d1\u51fa\u7684\u6570\u7ec4:" + StringUtil.foramtByteArray(buffer));
        // mSn must be a decimal number; Long.valueOf throws NumberFormatException otherwise.
        commWiFiKit.macbeeSendDevelopPkt(5, Long.valueOf(mSn), buffer);
        progressDialog.show();
    }

    /**
     * Builds the save packet. The same fourteen-byte header with the password from index 8 is
     * followed by the editInform text, one byte per character.
     */
    @Override
    public void editWifi() {
        super.editWifi();
        byte[] buffer01 = new byte[]{
                0x31, 0x30, 0x30, 0x30,
                0x32, 0x33, 0x30, 0x37,
                0x46, 0x46, 0x46, 0x46, 0x46, 0x46};
        for (int i = 0; i < pw.length(); i++) {
            buffer01[i + 8] = (byte) pw.charAt(i);
        }
        StringBuilder sms = new StringBuilder();
        // editInform also updates host.pgmSet and host.pgmEvent from the switches, so the host
        // matches what is sent.
        editInform(sms);
        Log.i("wifi_test", "onClick:wifi\u5185\u5bb911111...." + sms.toString());
        byte[] buffer02 = new byte[buffer01.length + sms.length()];
        // Copies the header first, then the text at offset buffer01.length; each character is cast
        // to a byte, so only single-byte characters survive unchanged.
        for (int i = 0; i < buffer02.length; i++) {
            if (i < buffer01.length) {
                buffer02[i] = buffer01[i];
            } else {
                buffer02[i] = (byte) sms.charAt(i - buffer01.length);
            }

        }
        Log.i("wifi_test", "onClick:wifi\u5185\u5bb922222...." + StringUtil.bytesToHex(buffer02));
        commWiFiKit.macbeeSendDevelopPkt(5, Long.valueOf(mSn), buffer02);
        ToastUtil.showToast(this, getString(R.string.sending));
    }

    private void initView() {
        TextView tv_back = findViewById(R.id.tv_back);
        TextView tv_save = findViewById(R.id.tv_save);
        tv_second = findViewById(R.id.tv_second);

        sw = findViewById(R.id.sw);
        sw01 = findViewById(R.id.sw01);
        sw02 = findViewById(R.id.sw02);
        sw03 = findViewById(R.id.sw03);
        sw04 = findViewById(R.id.sw04);
        sw05 = findViewById(R.id.sw05);
        sv = findViewById(R.id.sv);
        lv = findViewById(R.id.lv);

        // Shows the stored time until the read reply replaces it with newSecond.
        tv_second.setText(String.valueOf(oldSecond));

        swList = new ArrayList<>();
        swList.add(sw01);
        swList.add(sw02);
        swList.add(sw03);
        swList.add(sw04);
        swList.add(sw05);
        // Runs after swList is filled, because event "0" turns off every switch in that list.
        setData();

        adapter = new MyScrollViewWithListViewAdapter();
        lv.setAdapter(adapter);

        // Turning PGM off clears the event switches, the zone flags and the alarm flags through
        // resetPGM, so a later turn-on starts from nothing selected.
        sw.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                isChange = true;
                sw.toggleSwitch(true);
                sv.setVisibility(View.VISIBLE);
                host.setPgmSet("1");
            }

            @Override
            public void toggleToOff(SwitchView view) {
                isChange = true;
                closeAllSw();
                sw.toggleSwitch(false);
                sv.setVisibility(View.GONE);
                resetPGM();
            }
        });
        // Event switches act as a radio group: turning one on first turns all off. Only sw05 shows
        // the zone list; turning off leaves the others off and no event selected.
        sw01.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                closeAllSw();
                sw01.toggleSwitch(true);
                lv.setVisibility(View.GONE);
                isChange = true;

            }

            @Override
            public void toggleToOff(SwitchView view) {
                sw01.toggleSwitch(false);
                isChange = true;
            }
        });
        sw02.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                closeAllSw();
                sw02.toggleSwitch(true);
                lv.setVisibility(View.GONE);
                isChange = true;
            }

            @Override
            public void toggleToOff(SwitchView view) {
                sw02.toggleSwitch(false);
                isChange = true;
            }
        });
        sw03.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                closeAllSw();
                sw03.toggleSwitch(true);
                lv.setVisibility(View.GONE);
                isChange = true;
            }

            @Override
            public void toggleToOff(SwitchView view) {
                sw03.toggleSwitch(false);
                isChange = true;
            }
        });
        sw04.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                closeAllSw();
                lv.setVisibility(View.GONE);
                sw04.toggleSwitch(true);
                isChange = true;
            }

            @Override
            public void toggleToOff(SwitchView view) {
                sw04.toggleSwitch(false);
                isChange = true;
            }
        });
        sw05.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                closeAllSw();
                lv.setVisibility(View.VISIBLE);
                sw05.toggleSwitch(true);
                isChange = true;
            }

            @Override
            public void toggleToOff(SwitchView view) {
                lv.setVisibility(View.GONE);
                sw05.toggleSwitch(false);
                isChange = true;
            }
        });

        tv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap on a zone row does nothing yet; the switch inside the row does the
                // editing.
                if (i < allZones.size()) {
                }
            }
        });
    }

    /**
     * Resets the PGM settings.
     */
    private void resetPGM() {
        // Sets the host and the alarm text back to the off state; pgmAlarm keeps eight characters
        // so the alarm rows can still index it.
        host.setPgmSet("0");
        host.setPgmEvent("0");
        pgmAlarm.replace(0, pgmAlarm.length(), "00000000");
        resetAllZone();
        closeAllSw();
        lv.setVisibility(View.GONE);
    }

    /**
     * Clears the PGM flag of every zone.
     */
    private void resetAllZone() {
        // Flags are changed in memory only; they reach the database through updataDB.
        for (Zone zone : allZones) {
            zone.setPgmSet("0");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Switches off all event switches.
     */
    private void closeAllSw() {
        for (int i = 0; i < swList.size(); i++) {
            swList.get(i).toggleSwitch(false);
        }
    }

    /**
     * Shows the stored settings.
     */
    private void setData() {
        // Any pgmSet other than "0" counts as on.
        if (host.getPgmSet().equals("0")) {
            sw.toggleSwitch(false);
        } else {
            sw.toggleSwitch(true);
        }
        if (sw.isOpened()) {
            sv.setVisibility(View.VISIBLE);
        } else {
            sv.setVisibility(View.GONE);
        }
        // Values "1" to "5" only turn their switch on and leave the others as they are; any value
        // outside "0" to "5" changes none of them.
        switch (host.getPgmEvent()) {
            case "0":
                for (int i = 0; i < swList.size(); i++) {
                    swList.get(i).toggleSwitch(false);
                }
                break;
            case "1":
                sw01.toggleSwitch(true);
                break;
            case "2":
                sw02.toggleSwitch(true);
                break;
            case "3":
                sw03.toggleSwitch(true);
                break;
            case "4":
                sw04.toggleSwitch(true);
                break;
            case "5":
                sw05.toggleSwitch(true);
                break;
        }
        if (sw05.isOpened()) {
            lv.setVisibility(View.VISIBLE);
        } else {
            lv.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for request SET replaces the zone at position and marks it in
        // record, so editInform later collects it into changeZones.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SET:
                    isChange = true;
                    isChangeZones = true;
                    Zone zone = data.getParcelableExtra("Zone");
                    allZones.set(position, zone);
                    adapter.notifyDataSetChanged();
                    record.add(position);
                    break;
            }
        }
    }

    /**
     * Writes the settings to the database.
     */
    @Override
    public void updateDAO() {
        super.updateDAO();
        // Only zones collected since the last save are written; host settings are always written.
        if (isChangeZones) {
            updataDB(changeZones);
        }
        dao.updateValue(host.getId(), "_id", String.valueOf(newSecond), "pgmTime", "host");
        dao.updateValue(host.getId(), "_id", pgmAlarm.toString(), "pgmAlarm", "host");
        dao.updateValue(host.getId(), "_id", host.getPgmSet(), "pgmSet", "host");
        dao.updateValue(host.getId(), "_id", host.getPgmEvent(), "pgmEvent", "host");
        // After this, the save check in onClick compares new input against the stored time.
        oldSecond = newSecond;
        isChangeZones = false;
        isChange = false;
        // Clears the change state so the next save with no edits shows the no-change message.
        changeZones.clear();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                onBackDown();
                break;
            case R.id.tv_save:
                // Empty or non-numeric text counts as out of range. Accepted values are 0 to 300
                // inclusive.
                try {
                    newSecond = Integer.parseInt(tv_second.getText().toString());
                } catch (NumberFormatException e) {
                    newSecond = -1;
                }
                if (newSecond < 0 || newSecond > 300) {
                    ToastUtil.showToast(this, getString(R.string.pgmtime_limit));
                    tv_second.setText(oldSecond + "");
                    return;
                }
                // An unchanged time adds no change. A different time counts as a change even when
                // no switch was touched.
                if (!isChange) {
                    if (newSecond == oldSecond) {
                        isChange = false;
                    } else isChange = true;
                }
                if (!isChange) {
                    ToastUtil.showToast(PGMSetActivity.this, getString(R.string.no_change));
                    return;
                }
                Log.i("test", "onClick:pgmAlarm:PGM\u9632\u533a\u62a5\u8b66" + pgmAlarm);
                // pgmTime is set before onSaveDown so the host object carries the new time.
                host.setPgmTime(newSecond + "");
                onSaveDown(mHandle);
                break;
            // dialog buttons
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
    public void onBackDown() {
        // An out-of-range, empty or non-numeric time restores the shown value and clears isChange
        // before the base back handling runs.
        try {
            newSecond = Integer.parseInt(tv_second.getText().toString());
        } catch (NumberFormatException e) {
            newSecond = -1;
        }
        if (newSecond < 0 || newSecond > 300) {
            ToastUtil.showToast(this, getString(R.string.pgmtime_limit));
            tv_second.setText(String.valueOf(oldSecond));
            isChange = false;
        }
        // The base class decides what back does, using isChange as left here.
        super.onBackDown();
    }

    /**
     * Returns to the GSM screen.
     */
    @Override
    public void backGSM() {
        // Reloads the host from the database so the GSM screen gets what was stored, not unsaved
        // edits.
        host = dao.findHost(host.getId());
        Intent intent = new Intent(PGMSetActivity.this, GSMActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("Host", host);
        intent.putExtras(bundle);
        // Opens the GSM screen on page 2 and closes this one, using the back animation.
        intent.putExtra("PAGER", 2);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
    }

    /**
     * Builds and sends the SMS.
     */
    @Override
    public void editSMS() {
        StringBuilder sms = new StringBuilder();
        // The SMS starts with "PW" and the host password, followed by the editInform command text.
        sms.append("PW")
                .append(host.getPw());
        editInform(sms);
        Log.i("TEST", "onClick\u53d1\u9001\u7684\u77ed\u4fe1:" + sms.toString());
        sendSMS(host.getNumber(), sms.toString());
    }

    /**
     * Appends the PGM command to the given message.
     *
     * @param sms
     */
    private void editInform(StringBuilder sms) {
        // Appends fourteen characters after "PGM": a fixed code when PGM is off, when sw01 to sw04
        // is on, or when no event is chosen, or seven two-character hex groups in zone mode. The
        // time between '#' marks follows.
        sms.append("PGM");
        if (!sw.isOpened()) {
            sms.append("01000000000000");
            host.setPgmSet("0");
        } else {
            host.setPgmSet("1");
            if (sw01.isOpened()) {
                host.setPgmEvent("1");
                sms.append("00000000800000");
            } else if (sw02.isOpened()) {
                host.setPgmEvent("2");
                sms.append("00000000000100");
            } else if (sw03.isOpened()) {
                host.setPgmEvent("3");
                sms.append("00000000000200");
            } else if (sw04.isOpened()) {
                host.setPgmEvent("4");
                sms.append("00000000000400");
            } else if (sw05.isOpened()) {
                host.setPgmEvent("5");
                // The zones named in record are added to changeZones so updateDAO can write them
                // after the save.
                if (isChangeZones) {
                    for (Integer i : record) {
                        Log.i("test", "onClick:" + allZones.get(i).getRank());
                        changeZones.add(allZones.get(i));
                    }
                }

                StringBuilder sb01 = new StringBuilder("00000000");
                StringBuilder sb02 = new StringBuilder("00000000");
                StringBuilder sb03 = new StringBuilder("00000000");
                StringBuilder sb04 = new StringBuilder("00000000");
                StringBuilder sb05 = new StringBuilder("00000000");
                StringBuilder sb06 = new StringBuilder("00000000");
                StringBuilder sb07 = new StringBuilder("00000000");
                // Zones 0 to 6 go into sb01 from index 6 down to 0, so index 7 there stays '0'.
                // Each later block of eight zones fills sb02 to sb05 from index 7 down to 0; zones
                // past index 38 are not sent.
                for (int i = 0; i < allZones.size(); i++) {
                    Zone zone = allZones.get(i);
                    // Worked example: zone 0 sets sb01 index 6, giving "00000010"; zone 7 sets
                    // sb02 index 7, giving "00000001".
                    if (i >= 0 && i < 7) {
                        if ("1".equals(zone.getPgmSet())) {
                            sb01.setCharAt(sb01.length() - 2 - i, '1');
                        }
                    }
                    if (i >= 7 && i < 15) {
                        if ("1".equals(zone.getPgmSet())) {
                            sb02.setCharAt(sb02.length() - 1 - (i - 7), '1');
                        }
                    }
                    if (i >= 15 && i < 23) {
                        if ("1".equals(zone.getPgmSet())) {
                            sb03.setCharAt(sb03.length() - 1 - (i - 15), '1');
                        }
                    }
                    if (i >= 23 && i < 31) {
                        if ("1".equals(zone.getPgmSet())) {
                            sb04.setCharAt(sb04.length() - 1 - (i - 23), '1');
                        }
                    }
                    if (i >= 31 && i < 39) {
                        if ("1".equals(zone.getPgmSet())) {
                            sb05.setCharAt(sb05.length() - 1 - (i - 31), '1');
                        }
                    }
                }
                // Alarm flags 0 to 4 fill sb06 from index 4 down to 0, leaving indexes 5 to 7 at
                // '0'; flags 5 to 7 fill sb07 from index 7 down to 5. For example, flag 0 alone
                // gives sb06 "00001000".
                for (int i = 0; i < pgmAlarm.length(); i++) {
                    if (i <= 4) {
                        if (pgmAlarm.charAt(i) == '1') {
                            sb06.setCharAt(7 - 3 - i, '1');
                        }
                    } else {
                        if (pgmAlarm.charAt(i) == '1') {
                            sb07.setCharAt(7 - (i - 5), '1');
                        }

                    }
                }
                // Each eight-character binary text is converted by StringUtil.binaryStringToHex02,
                // and the seven results are appended in order sb01 to sb07.
                sms.append(StringUtil.binaryStringToHex02(sb01.toString())
                        + StringUtil.binaryStringToHex02(sb02.toString())
                        + StringUtil.binaryStringToHex02(sb03.toString())
                        + StringUtil.binaryStringToHex02(sb04.toString())
                        + StringUtil.binaryStringToHex02(sb05.toString())
                        + StringUtil.binaryStringToHex02(sb06.toString())
                        + StringUtil.binaryStringToHex02(sb07.toString()));
            } else {
                sms.append("00000000000000");
                host.setPgmEvent("0");
            }
        }
        // trigger time, with leading zeros
        sms.append("#");
        // Times from 10 to 300 come out as four digits: 60 gives "#0060#" and 125 gives "#0125#".
        if (newSecond < 100) {
            sms.append("00");
        }
        if (newSecond >= 100) {
            sms.append("0");
        }
        sms.append(String.valueOf(newSecond));
        sms.append("#");
    }


    /**
     * Writes the given zones to the database.
     *
     * @param allZones
     */
    public void updataDB(List<Zone> allZones) {
        for (int i = 0; i < allZones.size(); i++) {
            dao.updateValue(allZones.get(i).getRank(), "rank", allZones.get(i).getName(), "alias", "zone" + host.getId());
            dao.updateValue(allZones.get(i).getRank(), "rank", allZones.get(i).getLeixing(), "leixing", "zone" + host.getId());
            dao.updateValue(allZones.get(i).getRank(), "rank", allZones.get(i).getType01(), "type01", "zone" + host.getId());
            dao.updateValue(allZones.get(i).getRank(), "rank", allZones.get(i).getType02(), "type02", "zone" + host.getId());
            dao.updateValue(allZones.get(i).getRank(), "rank", allZones.get(i).getType03(), "type03", "zone" + host.getId());
            dao.updateValue(allZones.get(i).getRank(), "rank", allZones.get(i).getPgmSet(), "pgmSet", "zone" + host.getId());
        }
    }

    @Override
    public void setDgClick(TextView tv_dg_ok, TextView tv_dg_cancel) {
        super.setDgClick(tv_dg_ok, tv_dg_cancel);
        tv_dg_ok.setOnClickListener(this);
        tv_dg_cancel.setOnClickListener(this);
    }

    /**
     * One list shows the zones first, then the eight alarm rows; getItem returns a Zone or a
     * String, and getView picks its layout by that type.
     */
    private class MyScrollViewWithListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allZones.size() + strings.length;
        }

        @Override
        public Object getItem(int i) {
            return i < allZones.size() ? allZones.get(i) : getString(strings[i - allZones.size()]);
        }

        @Override
        public long getItemId(int i) {
            // Ids are not used; every row returns 0.
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final Holder holder;
            // Rows are recycled through the Holder tag, so each call sets the switch state and
            // listener again rather than relying on what the reused view had.
            if (view == null) {
                view = View.inflate(PGMSetActivity.this, R.layout.item_pgm01, null);
                holder = new Holder();
                holder.item_iv = view.findViewById(R.id.item_iv);
                holder.tv01 = view.findViewById(R.id.tv01);
                holder.tv02 = view.findViewById(R.id.tv02);
                holder.item_sw = view.findViewById(R.id.item_sw);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            if (getItem(i) instanceof Zone) {
                // getItem returned a Zone only when i < allZones.size(), so i is a valid zone
                // index here.
                final Zone zone = allZones.get(i);
                holder.item_iv.setImageResource(R.drawable.item_zone);
                holder.tv01.setText(getString(R.string.zone) + zone.getRank());
                holder.tv02.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(zone.getName())) {
                    holder.tv02.setText(zone.getName());
                } else {
                    holder.tv02.setText("--");
                }
                if (zone.getPgmSet().equals("1")) {
                    holder.item_sw.toggleSwitch(true);
                } else holder.item_sw.toggleSwitch(false);
                // Each zone switch changes the zone in allZones directly and records i, which lets
                // editInform and updateDAO find it.
                holder.item_sw.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                    @Override
                    public void toggleToOn(SwitchView view) {
                        holder.item_sw.toggleSwitch(true);
                        zone.setPgmSet("1");
                        record.add(i);
                        isChange = true;
                        isChangeZones = true;
                    }

                    @Override
                    public void toggleToOff(SwitchView view) {
                        holder.item_sw.toggleSwitch(false);
                        zone.setPgmSet("0");
                        record.add(i);
                        isChange = true;
                        isChangeZones = true;
                    }
                });
            } else if (getItem(i) instanceof String) {
                holder.tv01.setText(getString(strings[i - allZones.size()]));
                holder.tv02.setVisibility(View.GONE);
                // Alarm row index into pgmAlarm and strings; with eight alarm rows, at is 0 to 7.
                final int at = i - allZones.size();
                if (pgmAlarm.charAt(at) == '1') {
                    holder.item_sw.toggleSwitch(true);
                } else holder.item_sw.toggleSwitch(false);
                // Alarm switches only edit pgmAlarm; they do not set isChangeZones, because the
                // alarm flags are stored with the host.
                holder.item_sw.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                    @Override
                    public void toggleToOn(SwitchView view) {
                        holder.item_sw.toggleSwitch(true);
                        pgmAlarm.setCharAt(at, '1');
                        isChange = true;
                    }

                    @Override
                    public void toggleToOff(SwitchView view) {
                        holder.item_sw.toggleSwitch(false);
                        pgmAlarm.setCharAt(at, '0');
                        isChange = true;
                    }
                });
            }
            return view;
        }
    }

    /**
     * Views of one list row, kept as the row's tag so recycled rows skip findViewById.
     */
    private class Holder {
        ImageView item_iv;
        TextView tv01;
        TextView tv02;
        SwitchView item_sw;
    }
}
