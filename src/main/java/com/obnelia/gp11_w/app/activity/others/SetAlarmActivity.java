/*
 * Shows and edits a host's delayed-arming time and six arming switches. The starting values come
 * from the "Host" extra, and the screen queries the device over Wi-Fi each time it resumes. Device
 * replies arrive in developCallBack, which fills the seek bar, number and switches and writes them
 * to the local database. Saving goes through getContent, which copies the screen into the num and
 * sb fields and sets isChange. editWifi, editSMS and updateDAO all read those fields, so
 * getContent must run before them. Event registration spans onStart to onStop.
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
import android.widget.RelativeLayout;
import android.widget.Switch;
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
import com.obnelia.gp11_w.app.db.dao.DeviceDao;
import com.obnelia.gp11_w.app.utils.SetTypeUtil;
import com.obnelia.gp11_w.app.utils.StringUtil;
import com.obnelia.gp11_w.app.utils.ToastUtil;
import com.xw.repo.BubbleSeekBar;

/**
 * 布防类
 */
public class SetAlarmActivity extends BaseDevelopActivity implements View.OnClickListener {
    private BubbleSeekBar bsb;
    private Switch sw01;
    private Switch sw02;
    private Switch sw03;
    private Switch sw04;
    private Switch sw05;
    private Switch sw06;
    private TextView tv_num;
    /**
     * Last saved delay as text; getContent compares the on-screen number against it to decide
     * whether anything changed.
     */
    private String tTimes;
    private CommWiFiKit commWiFiKit;

    private int mHandle;
    private String mSn;
    private String pw;
    /**
     * num and sb hold the copy taken by getContent: the delay text and a six-character 0/1 string
     * in sw01 to sw06 order.
     */
    private String num;
    private StringBuilder sb;
    /**
     * Switch string as received in the Host extra, used only to set the switches in initView.
     */
    private String switches;
    private Host host;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread constructing
     * the activity; message 0 carries a seek bar progress that becomes the displayed delay.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    tv_num.setText(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_set);
        dao = new DeviceDao(this);
        host = (Host) getIntent().getParcelableExtra("Host");

        tTimes = host.gettTimes();
        pw = host.getPw();
        mSn = host.getSn();
        mHandle = Integer.valueOf(host.getHandle());

        BaseKit baseKit = MyApplication.getKit();
        // commWiFiKit is assigned only when the application's kit is a CommWiFiKit;
        // sendPacketToNet and editWifi send through it.
        if (baseKit instanceof CommWiFiKit) {
            commWiFiKit = (CommWiFiKit) baseKit;
        }
        switches = host.getSwitches();

        initView();
        setData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers both event ranges for this host's handle; onStop removes the registration, so
        // it spans only the time between onStart and onStop.
        MyApplication.getKit().macbeeRegisterEvent(BaseEventMapper.UE_BEGIN, BaseEventMapper.UE_END, mHandle, this);
        MyApplication.getKit().macbeeRegisterEvent(BaseEventMapper.CE_BEGIN, BaseEventMapper.CE_END, mHandle, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the current settings each time the screen returns to the foreground; the answer
        // comes back through developCallBack.
        sendPacketToNet();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyApplication.getKit().macbeeUnRegisterEvent(this);
    }

    private void setData() {
        bsb.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {
                Message msg = new Message();
                msg.obj = progress;
                msg.what = 0;
                handler.sendMessage(msg);
            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {

            }
        });
    }

    private void sendPacketToNet() {
        // Password characters overwrite the template from index 8 on; with a password shorter than
        // six characters the trailing template bytes stay as they are.
        byte buffer01[] = {'1', '0', '0', '3', '1', '3', '0', '5', 'F', 'F', 'F', 'F', 'F', 'F'};    //查询哪些布防开关开启，延时布防多少分钟
        for (int i = 0; i < pw.length(); i++) {
            buffer01[8 + i] = (byte) pw.charAt(i);
        }
        Log.i("wifi_test", "发出的数组:" + StringUtil.foramtByteArray(buffer01));
        // The serial number must parse as a long, otherwise Long.valueOf throws
        // NumberFormatException.
        commWiFiKit.macbeeSendDevelopPkt(5, Long.valueOf(mSn), buffer01);
    }

    //WIFI数据返回处理方法
    @Override
    protected void developCallBack(int type, long ident, byte[] buf) {
        super.developCallBack(type, ident, buf);
        StringBuilder sBuilder = new StringBuilder();
        int cmd;
        // Types 7 and 8 are handled before any payload parsing, so their buffers never reach the
        // reply checks below.
        if (type == 7) {
            sBuilder.append("MacBee Cache, type:");
            sBuilder.append(type);
            sBuilder.append(", ident:");
            sBuilder.append(ident);
            sBuilder.append("\n");
        } else if (type == 8) {
            String alarmMsg = new String(buf);
            LogHelp.logDebug("Recv Alarm Message ： " + alarmMsg);
            sBuilder.append("报警Recv, type:");
            sBuilder.append(type);
            sBuilder.append(", ident:");
            sBuilder.append(ident);
            sBuilder.append("\n");
        } else if (buf.length != 0 && ((buf[0] & 0x00ff) != 0x92)) {
            Log.i("wifi_test", "收到的数组:" + StringUtil.foramtByteArray(buf));
            // Bytes are signed here, so -109 matches the unsigned byte 0x93; byte 3 is the
            // command, and byte 4 equal to 1 marks an error whose code is in byte 5.
            if (buf[2] == -109) {
                cmd = buf[3] & 0x00ff;
                if ((buf[4] & 0x00FF) == 1) {
                    int errorCode = buf[5] & 0x00FF;
                    ToastUtil.toastError(this, errorCode);
                } else {
                    switch (cmd) {
                        case 5://查询
                            // Payload for command 5: byte 6 is the delay and bytes 7 to 12 are the
                            // six switch states.
                            int times = buf[6] & 0x00FF;
                            int sw_01 = buf[7] & 0x00FF;
                            int sw_02 = buf[8] & 0x00FF;
                            int sw_03 = buf[9] & 0x00FF;
                            int sw_04 = buf[10] & 0x00FF;
                            int sw_05 = buf[11] & 0x00FF;
                            int sw_06 = buf[12] & 0x00FF;
                            // The delay arrives as two decimal digits in the high and low nibbles:
                            // 0x25 (37) becomes 2*10+5 = 25.
                            times = (times / 16) * 10 + times % 16;
                            bsb.setProgress(times);
                            tv_num.setText(String.valueOf(times));
                            setSwitch(sw01, sw_01);
                            setSwitch(sw02, sw_02);
                            setSwitch(sw03, sw_03);
                            setSwitch(sw04, sw_04);
                            setSwitch(sw05, sw_05);
                            setSwitch(sw06, sw_06);
                            // Saving these values and updating tTimes and the host switches makes
                            // the device state the new baseline, so getContent reports no change
                            // until the user edits.
                            dao.updateValue(host.getId(), "_id", String.valueOf(times), "tTimes", "host");
                            StringBuilder sb = new StringBuilder();
                            // Each state is appended as its decimal value, so a state of 2 would
                            // be stored as "2" although setSwitch ignores it; this local sb
                            // shadows the field.
                            sb.append(sw_01).append(sw_02).append(sw_03).append(sw_04).append(sw_05).append(sw_06);
                            dao.updateValue(host.getId(), "_id", sb.toString(), "switch", "host");
                            tTimes = String.valueOf(times);
                            host.setSwitches(sb.toString());
                            break;
                        default:
                            break;
                    }
                }
            }

            // -93 matches unsigned 0xA3; both outcomes go to pgHandler after 2000 ms: what 2 with
            // the code on error, what 1 after updateDAO on success.
            if (buf[2] == -93) {
                cmd = buf[3] & 0x00ff;
                if ((buf[4] & 0x00FF) == 1) {
                    int errorCode = buf[5] & 0x00FF;
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = errorCode;
                    pgHandler.sendMessageDelayed(msg, 2000);
                } else {
                    switch (cmd) {
                        case 5://设置
                            updateDAO();
                            pgHandler.sendEmptyMessageDelayed(1, 2000);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Only 0 and 1 change the switch; any other state leaves it as it was.
     */
    private void setSwitch(Switch sw, int state) {
        switch (state) {
            case 0:
                sw.setChecked(false);
                break;
            case 1:
                sw.setChecked(true);
                break;
            default:
                break;
        }
    }


    @Override
    public void callback(int wukitEvent, int obj_handle, int err_no) {
        super.callback(wukitEvent, obj_handle, err_no);
        // Only the offline event gets a visible reaction.
        switch (wukitEvent) {
            case BaseEventMapper.UE_OFFLINE:
                Toast.makeText(this, getString(R.string.host_offline02), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    private void initView() {
        TextView tv_back = findViewById(R.id.tv_back);
        TextView tv_save = findViewById(R.id.tv_save);
        RelativeLayout layout = findViewById(R.id.rl_num_back);
        tv_num = findViewById(R.id.tv_num);
        bsb = findViewById(R.id.bsb);
        sw01 = findViewById(R.id.sw01);
        sw02 = findViewById(R.id.sw02);
        sw03 = findViewById(R.id.sw03);
        sw04 = findViewById(R.id.sw04);
        sw05 = findViewById(R.id.sw05);
        sw06 = findViewById(R.id.sw06);

        // tTimes must be an integer string, since Integer.parseInt throws NumberFormatException
        // otherwise.
        tv_num.setText(tTimes);
        bsb.setProgress(Integer.parseInt(tTimes));

        // An empty switch string leaves the switches at their layout defaults.
        if (switches.length() != 0) {
            SetTypeUtil.setSwitches(switches, sw01, sw02, sw03, sw04, sw05, sw06, true);
        }
        tv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    @Override
    public void updateDAO() {
        // Writes the getContent copy to the database, makes it the new baseline and clears
        // isChange, so the next comparison starts from the saved state.
        super.updateDAO();
        dao.updateValue(host.getId(), "_id", num, "tTimes", "host");
        dao.updateValue(host.getId(), "_id", sb.toString(), "switch", "host");
        isChange = false;
        tTimes = num;
        host.setSwitches(sb.toString());
        // After clearing the shared builder, editInform would append no switch bits until
        // getContent runs again.
        sb.setLength(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回键
            case R.id.tv_back:
                onBackDown();
                break;
            //修改保存
            case R.id.tv_save:
                // getContent must run before the isChange check, since it is what sets the flag.
                getContent();
                if (!isChange) {
                    ToastUtil.showToast(this, getString(R.string.no_change));
                } else {
                    onSaveDown(mHandle);
                }
                break;
            // Dialog buttons are wired in setDgClick; cancel leaves without saving, while ok saves
            // using num and sb from the latest getContent, which is not repeated here.
            case R.id.tv_dg_cancel:
                backDg.dismiss();
                backGSM();
                break;
            case R.id.tv_dg_ok:
                backDg.dismiss();
                onSaveDown(mHandle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackDown() {
        // Takes the copy before the base back handling runs, so num, sb and isChange are current
        // for it and for a later tv_dg_ok save.
        getContent();
        super.onBackDown();
    }

    @Override
    public void backGSM() {
        // Reloads the host from the database so GSMActivity receives the saved values rather than
        // the parcel this screen started with.
        host = dao.findHost(host.getId());
        Intent intent = new Intent(this, GSMActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("Host", host);
        intent.putExtras(bundle);
        intent.putExtra("PAGER", 2);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
    }

    /**
     * Example: delay text "5" with sw01 and sw04 on gives num "5" and sb "100100"; isChange is
     * false only when both equal the saved tTimes and host switches.
     */
    private void getContent() {
        //获取要修改的内容
        num = tv_num.getText().toString();
        sb = new StringBuilder();
        if (sw01.isChecked()) {
            sb.append(1);
        } else {
            sb.append(0);
        }
        if (sw02.isChecked()) {
            sb.append(1);
        } else {
            sb.append(0);
        }
        if (sw03.isChecked()) {
            sb.append(1);
        } else {
            sb.append(0);
        }
        if (sw04.isChecked()) {
            sb.append(1);
        } else {
            sb.append(0);
        }
        if (sw05.isChecked()) {
            sb.append(1);
        } else {
            sb.append(0);
        }
        if (sw06.isChecked()) {
            sb.append(1);
        } else {
            sb.append(0);
        }
        Log.i(TAG, "getContent:host::::" + host.getSwitches());
        Log.i(TAG, "getContent:sb  ::::" + sb.toString());
        if (TextUtils.equals(tTimes, num) && TextUtils.equals(host.getSwitches(), sb.toString())) {
            isChange = false;
        } else {
            isChange = true;
        }

    }

    @Override
    public void editWifi() {
        super.editWifi();
        // The password is substituted as in the query, on a different template; the editInform
        // text is appended after these 14 bytes.
        byte buffer01[] = {'1', '0', '0', '0', '2', '3', '0', '5', 'F', 'F', 'F', 'F', 'F', 'F'};    //设置哪些布防开关开启
        for (int i = 0; i < pw.length(); i++) {
            buffer01[8 + i] = (byte) pw.charAt(i);
        }
        StringBuilder sb = new StringBuilder();
        editInform(sb);
        Log.i("wifi_test", "onClick:wifi内容11111...." + sb.toString());
        // Each char is narrowed to one byte; for example, the 14-character "ALARM05100100#" makes
        // a 28-byte packet.
        byte[] buf = new byte[buffer01.length + sb.length()];
        for (int i = 0; i < buf.length; i++) {
            if (i < buffer01.length) {
                buf[i] = buffer01[i];
            } else {
                buf[i] = (byte) sb.charAt(i - buffer01.length);
            }
        }
        Log.i("wifi_test", "onClick:wifi内容22222...." + StringUtil.bytesToHex(buf));
        commWiFiKit.macbeeSendDevelopPkt(5, Long.valueOf(mSn), buf);
        ToastUtil.showToast(SetAlarmActivity.this, getString(R.string.sending));
    }

    @Override
    public void editSMS() {
        StringBuilder sb = new StringBuilder();
        // The message is "PW", the host password, then the editInform text, e.g.
        // PW<password>ALARM05100100#.
        sb.append("PW").append(host.getPw());
        editInform(sb);
        Log.i("TEST", "onClick:" + sb.toString());
        sendSMS(host.getNumber(), sb.toString());
    }

    /**
     * Builds "ALARM", the delay padded to two digits, the six switch bits from the field sb, then
     * "#": num "5" with "100100" gives "ALARM05100100#". A delay of two or more digits is appended
     * as it is.
     */
    private void editInform(StringBuilder sb) {
        sb.append("ALARM");
        //如果是一位数，需要在前面补0
        if (num.length() == 1) {
            sb.append(0).append(num);
        } else {
            sb.append(num);
        }
        sb.append(this.sb);
        sb.append("#");
    }

    @Override
    public void setDgClick(TextView tv_dg_ok, TextView tv_dg_cancel) {
        // Sends both dialog buttons to onClick.
        super.setDgClick(tv_dg_ok, tv_dg_cancel);
        tv_dg_ok.setOnClickListener(this);
        tv_dg_cancel.setOnClickListener(this);
    }
}
