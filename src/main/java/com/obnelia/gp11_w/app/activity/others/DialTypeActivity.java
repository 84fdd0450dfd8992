/*
 * Screen for viewing and changing a host's dial count, ring count and four-character host ID,
 * saved either over WiFi through the device kit or by SMS. The Host parcel from the intent seeds
 * the "old" values; onResume sends a query, and developCallBack parses the reply into the "new"
 * values, persists them through updateDAO and redraws. Pickers and the ID dialog edit only the
 * labels; getContent copies the labels into the "new" fields and sets isChange, which the base
 * class's save and back flow reads before calling editWifi or editSMS. Kit events are registered
 * in onStart and removed in onStop.
 */
package com.obnelia.gp11_w.app.activity.others;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.obnelia.gp11_w.app.utils.StringUtil;
import com.obnelia.gp11_w.app.utils.ToastUtil;
import com.obnelia.gp11_w.app.view.OptionsPickerView;

import java.util.ArrayList;

public class DialTypeActivity extends BaseDevelopActivity implements View.OnClickListener {
    private CommWiFiKit commWiFiKit;
    /**
     * Device handle parsed from the host in onCreate; it keys event registration and is passed to
     * onSaveDown.
     */
    private int mHandle = 0;
    private Host host;
    private String mSn;
    private String pw;
    private TextView tv_num01, tv_num02, tv_id;//拨号次数\振铃次数\主机号
    /**
     * Each old/new pair holds the value last stored in the database versus the value taken from
     * the labels or from a device reply; updateDAO copies new into old when they differ.
     */
    private String olddTimes, newdTimes, oldvNumber, newvNumber, oldHostID, newHostID;
    private OptionsPickerView pvOptions01, pvOptions02;
    private ArrayList<String> optionsItems, optionsItems2;
    private AlertDialog dialog;//Id弹窗

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial_type);
        dao = new DeviceDao(this);
        // The host fields must be read before initView, because initView calls setData, which
        // shows the old values. Long.valueOf(mSn) later and Integer.valueOf here throw on
        // non-numeric text.
        host = getIntent().getParcelableExtra("Host");  //接收主机
        mSn = host.getSn();
        olddTimes = host.getdTimes();
        oldvNumber = host.getvNumber();
        oldHostID = host.getHostID();
        pw = host.getPw();
        mHandle = Integer.valueOf(host.getHandle());

        BaseKit baseKit = MyApplication.getKit();
        // commWiFiKit stays null unless the application kit is a CommWiFiKit, and both send paths
        // call it unguarded.
        if (baseKit instanceof CommWiFiKit) {
            commWiFiKit = (CommWiFiKit) baseKit;
        }

        initView();
        initPickView01();
        initPickView02();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Two event ranges are registered for this handle; onStop removes all of this activity's
        // registrations, so events arrive only while the screen is started.
        MyApplication.getKit().macbeeRegisterEvent(BaseEventMapper.UE_BEGIN, BaseEventMapper.UE_END, mHandle, this);
        MyApplication.getKit().macbeeRegisterEvent(BaseEventMapper.CE_BEGIN, BaseEventMapper.CE_END, mHandle, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation, so returning to the page re-reads the
        // device state.
        sendPacketToNet();  //发送查询状态命令,用于刷新页面
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyApplication.getKit().macbeeUnRegisterEvent(this);
    }

    private void setData() {
        tv_num01.setText(olddTimes);
        tv_num02.setText(oldvNumber);
        tv_id.setText(oldHostID);
    }

    /**
     * WiFi刷新页面
     */
    private void sendPacketToNet() {
        //发给主机的数据
        byte[] data = {0x31, 0x30, 0x30, 0x33, 0x31, 0x33, 0x30, 0x34, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46};
        // Characters of the password overwrite the array from index 8 onward, one byte per char;
        // bytes past the password's length keep their preset values.
        for (int i = 0; i < pw.length(); i++) {
            data[8 + i] = (byte) pw.charAt(i);
        }
        commWiFiKit.macbeeSendDevelopPkt(5, Long.valueOf(mSn), data);
    }

    /**
     * 发出指令的返回
     *
     * @param type   类型
     * @param ident  id
     * @param buffer 返回数据
     */
    @Override
    protected void developCallBack(final int type, long ident, final byte[] buffer) {
        super.developCallBack(type, ident, buffer);
        StringBuilder sBuilder = new StringBuilder();
        // Types 7 and 8 only build or log text; every other type is treated as a device reply and
        // parsed below.
        if (type == 7) {
            sBuilder.append("MacBee Cache, type:").append(type).append(", ident:").append(ident).append("\n");
        } else if (type == 8) {
            String alarmMsg = new String(buffer);
            LogHelp.logDebug("Recv Alarm Message ： " + alarmMsg);
            sBuilder.append("报警Recv, type:").append(type).append(", ident:").append(ident).append("\n");
        } else {
            Log.i("wifi_test", "收到的数组:" + StringUtil.bytesToHex(buffer) );
            if (buffer.length != 0) {   //判断dp是否为空
                // Replies whose first byte is 0x92 are ignored; the rest are routed by byte 2:
                // 0x93 for query replies, 0xA3 for save replies.
                if ((buffer[0] & 0xFF) == 0x92) {//标记；异常命令返回  已处理
                } else {
                    if (buffer[2] == (byte) 0x93) { //返回具体设备的命令
                        int cmd = buffer[3] & 0xFF;
                        // Byte 4 equal to 1 marks a failed command, with the error code in byte 5.
                        if ((buffer[4] & 0xFF) == 0x01) {   //有错误信息返回
                            int errorCode = buffer[5] & 0xFF;
                            ToastUtil.toastError(this, errorCode);
                        } else {
                            switch (cmd) {
                                case 0x03://模块信息 不处理
                                    break;
                                case 0x04://模块信息 已处理
                                    int old01 = buffer[6] & 0xFF;
                                    int old02 = buffer[7] & 0xFF;
                                    int oldhostID01 = buffer[8] & 0xFF;
                                    int oldhostID02 = buffer[9] & 0xFF;

                                    // Dial count is read as two packed decimal digits: 0x15 (21)
                                    // gives 21/16=1 and 21%16=5, so "15"; values below 10 give a
                                    // single digit, e.g. 0x07 gives "7".
                                    if (old01 >= 10) {
                                        newdTimes = String.valueOf(old01 / 16) + String.valueOf(old01 % 16);
                                    } else {
                                        newdTimes = String.valueOf(old01 % 16);
                                    }

                                    // Only the low nibble is kept for the ring count, so 0x03
                                    // gives "3".
                                    newvNumber = String.valueOf(old02 % 16);

                                    // Bytes 8 and 9 are split into four nibbles, high then low,
                                    // each turned into text by StringUtil.intTo1603 and joined in
                                    // that order.
                                    newHostID = new StringBuilder()
                                            .append(StringUtil.intTo1603(oldhostID01 / 16))
                                            .append(StringUtil.intTo1603(oldhostID01 % 16))
                                            .append(StringUtil.intTo1603(oldhostID02 / 16))
                                            .append(StringUtil.intTo1603(oldhostID02 % 16)).toString();

                                    // updateDAO must run before setData: setData shows the old
                                    // fields, which only take the parsed values once updateDAO
                                    // copies them over.
                                    updateDAO();
                                    setData();
                                    break;
                                case 0x05://模块信息 不处理
                                    break;
                                case 0x06://模块信息 不处理
                                    break;
                                case 0x10://模块信息 不处理
                                    break;
                                case 0x11://模块信息 不处理
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    if (buffer[2] == (byte) 0xA3) { //保存返回
                        int cmd = buffer[3] & 0xFF;
                        if ((buffer[4] & 0xFF) == 0x01) {   //有错误信息返回
                            int errorCode = buffer[5] & 0xFF;
                            // A failed save is not reported here; message 2 carrying the error
                            // code goes to pgHandler after two seconds.
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = errorCode;
                            pgHandler.sendMessageDelayed(msg, 2000L);
                        } else {
                            switch (cmd) {
                                case 0x04:
                                    // On a successful save reply, the values already copied from
                                    // the labels by getContent are written to the database, then
                                    // message 1 is queued for pgHandler after two seconds.
                                    updateDAO();
                                    pgHandler.sendEmptyMessageDelayed(1, 2000L);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    public void callback(int wukitEvent, int handle, int errno) {
        super.callback(wukitEvent, handle, errno);
        switch (wukitEvent) {
            // Only the offline event is handled here; all others go only to the base
            // implementation.
            case BaseEventMapper.UE_OFFLINE:
                Toast.makeText(this, getString(R.string.host_offline02), Toast.LENGTH_SHORT).show();
                break;
        }

    }

    private void initView() {
        TextView tv_back = findViewById(R.id.tv_back);
        TextView tv_save = findViewById(R.id.tv_save);
        LinearLayout ll_edit01 = findViewById(R.id.ll_edit01);
        tv_num01 = findViewById(R.id.tv_num01);
        LinearLayout ll_edit02 = findViewById(R.id.ll_edit02);
        LinearLayout ll_id = findViewById(R.id.ll_id);
        tv_num02 = findViewById(R.id.tv_num02);
        tv_id = findViewById(R.id.tv_id);

        // Fills the labels with the host's stored values; the query reply sent in onResume may
        // replace them later.
        setData();

        tv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        ll_edit01.setOnClickListener(this);
        ll_edit02.setOnClickListener(this);
        ll_id.setOnClickListener(this);
    }

    @Override
    public void updateDAO() {
        super.updateDAO();
        // TextUtils.equals treats two nulls as equal, so a missing value is not written. Each
        // field is written only when it changed, and old is updated first so repeated calls write
        // nothing.
        if (!TextUtils.equals(olddTimes, newdTimes)) {
            olddTimes = newdTimes;
            dao.updateValue(host.getId(), "_id", newdTimes, "dTimes", "host");
        }

        if (!TextUtils.equals(oldvNumber, newvNumber)) {
            oldvNumber = newvNumber;
            dao.updateValue(host.getId(), "_id", newvNumber, "vNumber", "host");
        }

        if (!TextUtils.equals(oldHostID, newHostID)) {
            oldHostID = newHostID;
            dao.updateValue(host.getId(), "_id", newHostID, "hostID", "host");
        }

        // Clears the base class's change flag, so after a refresh or a save the screen counts as
        // unchanged until getContent runs again.
        isChange = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                onBackDown();
                break;

            case R.id.tv_save:
                // getContent must run first so isChange reflects the current labels; without it
                // the flag could be stale from the last refresh.
                getContent();
                if (!isChange) {
                    ToastUtil.showToast(this, getString(R.string.no_change));
                } else {
                    onSaveDown(mHandle);
                }
                break;

            case R.id.ll_edit01:
                pvOptions01.show();
                break;

            case R.id.ll_edit02:
                pvOptions02.show();
                break;

            case R.id.ll_id:
                initDialog(getString(R.string.set_id));
                break;

            // These two ids belong to the base class's confirm dialog, whose buttons are wired to
            // this listener in setDgClick: cancel leaves without saving, OK saves.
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
        // Recomputes isChange before the base class decides whether to leave at once or to ask
        // about unsaved edits.
        getContent();
        super.onBackDown();
    }

    @Override
    public void backGSM() {
        // Reloads the host from the database so GSMActivity gets the values persisted here rather
        // than the intent's copy.
        host = dao.findHost(host.getId());
        Intent intent = new Intent(this, GSMActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("Host", host);
        intent.putExtras(bundle);
        intent.putExtra("PAGER", 2);
        // The activity is finished before the next one starts; the custom transition is applied
        // after startActivity so it covers the switch.
        finish();
        startActivity(intent);
        this.overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
    }

    private void getContent(){
        // Reads the labels, not the pickers, so picker and dialog choices count only once they
        // have been written to the labels.
        newdTimes = tv_num01.getText().toString();
        newvNumber = tv_num02.getText().toString();
        newHostID = tv_id.getText().toString();

        if (TextUtils.equals(olddTimes,newdTimes)&&TextUtils.equals(oldvNumber,newvNumber)
                &&TextUtils.equals(oldHostID,newHostID)){
            isChange = false;
        }else {
            isChange = true;
        }
    }

    @Override
    public void editWifi() {
        super.editWifi();

        // Same layout as the query packet but with different leading bytes; the password again
        // overwrites from index 8.
        byte[] data01 = {0x31, 0x30, 0x30, 0x30, 0x32, 0x33, 0x30, 0x34, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46};

        //PW密码
        for (int i = 0; i < pw.length(); i++) {
            data01[8 + i] = (byte) pw.charAt(i);
        }

        StringBuilder sms = new StringBuilder();
        editInform(sms);
        Log.i("wifi_test", "onClick:wifi内容11111...." + sms.toString());

        // Packet is the 14-byte header followed by the settings text, one byte per char (each
        // char's low 8 bits). For dial "5", ring "3" and ID "1A2B" the text is "DIAL05031A2B#",
        // giving 27 bytes.
        byte[] data02 = new byte[data01.length + sms.length()];
        for (int i = 0; i < data02.length; i++) {
            if (i < data01.length) {
                data02[i] = data01[i];
            } else {
                data02[i] = (byte) sms.charAt(i - data01.length);
            }
        }

        commWiFiKit.macbeeSendDevelopPkt(5, Long.valueOf(mSn), data02);
        ToastUtil.showToast(this, getString(R.string.sending));
    }

    @Override
    public void editSMS() {
        // SMS form is "PW", the password, then the same settings text, e.g. "PW" + password +
        // "DIAL05031A2B#", sent to the host's phone number.
        StringBuilder sms = new StringBuilder();
        //PW密码
        sms.append("PW").append(host.getPw());

        editInform(sms);

        sendSMS(host.getNumber(), sms.toString());
    }

    /**
     * Requires newdTimes and newvNumber to be set, as getContent does; a null newdTimes throws
     * here.
     */
    private void editInform(StringBuilder sms) {
        //拨号通知内容
        sms.append("DIAL");

        // Pads the dial count to two digits, "5" to "05"; picker values up to "30" are already two
        // digits.
        if (newdTimes.length() == 1) {
            sms.append(0).append(newdTimes);
        } else {
            sms.append(newdTimes);
        }

        //振铃次数与主机号
        sms.append(0)
                .append(newvNumber)
                .append(newHostID)
                .append("#");
    }

    @Override
    public void setDgClick(TextView tv_dg_ok, TextView tv_dg_cancel) {
        // Called by the base class with its dialog buttons; routing them here lets onClick handle
        // the save or discard choice.
        super.setDgClick(tv_dg_ok, tv_dg_cancel);
        tv_dg_ok.setOnClickListener(this);
        tv_dg_cancel.setOnClickListener(this);
    }

    /**
     * Dialog弹窗
     *
     * @param tittle 标题
     */
    public void initDialog(String tittle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.layout_dialog_edit,
                findViewById(R.id.layout_dialog_phone));
        TextView tv_tittle = layout.findViewById(R.id.tv_tittle);
        final EditText et_add_phone = layout.findViewById(R.id.et_add_phone);
        et_add_phone.setHint(R.string.set_id_des);

        // Only hexadecimal characters are accepted, and the length filter caps input at four.
        String numbericChars = "0123456789abcdefABCDEF";
        et_add_phone.setKeyListener(DigitsKeyListener.getInstance(numbericChars));
        et_add_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        tv_tittle.setText(tittle);
        // Starts from the label, not from newHostID, so an unsaved earlier edit is shown again.
        et_add_phone.setText(tv_id.getText().toString());

        builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String hostID = et_add_phone.getText().toString();
                // Fewer than four characters is rejected with a hint and leaves the label as it
                // was; the dialog still closes, since AlertDialog buttons dismiss by default.
                if (hostID.length() != 4) {
                    ToastUtil.showToast(DialTypeActivity.this, getString(R.string.set_id_des));
                } else {
                    tv_id.setText(hostID);
                }
            }
        });

        builder.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setView(layout);
        builder.setCancelable(true);
        // The shown dialog is kept in the field; a new one is built on every click of the ID row.
        dialog = builder.show();
    }

    /**
     * 拨号次数
     */
    private void initPickView01() {
        pvOptions01 = new OptionsPickerView(this);
        optionsItems = new ArrayList<String>();
        // Entries "1" to "30", so picker index i maps to dial count i+1.
        for (int i = 1; i <= 30; i++) {
            optionsItems.add("" + i);
        }
        pvOptions01.setSubmit(getString(R.string.OK));
        pvOptions01.setCancel(getString(R.string.CANCEL));
        pvOptions01.setPicker(optionsItems);
        pvOptions01.setCyclic(false);
        pvOptions01.setTitle(getString(R.string.dial_num));
        pvOptions01.setTitlelSize(16f);
        pvOptions01.setSubmitSize(14f);
        pvOptions01.setCancelSize(14f);

        // Only the first-level index is used; it selects the entry and writes it to the label, not
        // to newdTimes.
        pvOptions01.setOnoptionsSelectListener(new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                tv_num01.setText(optionsItems.get(options1));
            }
        });
    }

    /**
     * 振铃次数
     */
    private void initPickView02() {
        pvOptions02 = new OptionsPickerView(this);
        optionsItems2 = new ArrayList<String>();
        // Entries "0" to "9", so index and ring count are equal.
        for (int i = 0; i <= 9; i++) {
            optionsItems2.add("" + i);
        }
        pvOptions02.setSubmit(getString(R.string.OK));
        pvOptions02.setCancel(getString(R.string.CANCEL));
        pvOptions02.setPicker(optionsItems2);
        pvOptions02.setCyclic(false);
        pvOptions02.setTitle(getString(R.string.ringing_num));
        pvOptions02.setTitlelSize(16f);
        pvOptions02.setSubmitSize(14f);
        pvOptions02.setCancelSize(14f);

        // Like the dial picker, writes only the label; getContent picks the value up at save or
        // back.
        pvOptions02.setOnoptionsSelectListener(new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                tv_num02.setText(optionsItems2.get(options1));
            }
        });
    }
}
