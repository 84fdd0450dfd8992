/*
 * Shows a host's list of voice-call phone entries, lets the user edit each one in a separate
 * screen, and pushes the list to the device over Wi-Fi or SMS. The list is loaded from the local
 * database for the host passed in the intent. Each resume, except the one right after returning
 * from the edit screen, sends a packet to the device. The reply arriving in developCallBack
 * overwrites the numbers, refreshes the list and writes them back to the database. Edits return
 * through onActivityResult and set isChange; the base-class hooks editWifi and editSMS both build
 * the number block with editInform.
 */
package com.obnelia.gp11_w.app.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.obnelia.gp11_w.app.bean.VPhone;
import com.obnelia.gp11_w.app.db.dao.DeviceDao;
import com.obnelia.gp11_w.app.utils.StringUtil;
import com.obnelia.gp11_w.app.utils.ToastUtil;

import java.util.List;

public class PhoneVoiceActivity extends BaseDevelopActivity implements View.OnClickListener {

    private ListView lv;
    /**
     * Index i is shown as row i, maps to database row "_id" i+1, and maps to the i-th 8-byte phone
     * slot in a device reply.
     */
    private List<VPhone> allVPhone;
    private MyAdapter adapter;
    /**
     * The row last tapped; onActivityResult writes the edited entry back at this index.
     */
    private int position;
    private static final int CHANGE = 1;
    private byte armState;
    private CommWiFiKit commWiFiKit;
    private Host host;
    /**
     * True while the edit screen was opened from a list tap, so the next onResume does not query
     * the device, whose reply would overwrite the unsaved edit.
     */
    private boolean isSet;
    /**
     * Parsed from the host's handle string; Integer.valueOf throws NumberFormatException if it is
     * not numeric.
     */
    private int mHandle;
    private String mSn;
    /**
     * The host password, copied into the outgoing packet headers starting at byte 8.
     */
    private String pw;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_voice);
        dao = new DeviceDao(this);
        // The host must arrive in the "Host" extra; without it host is null and the next line
        // throws.
        host = getIntent().getParcelableExtra("Host");
        allVPhone = dao.findAllVPhone(host.getId());
        pw = host.getPw();
        mSn = host.getSn();
        mHandle = Integer.valueOf(host.getHandle());
        // sendPacketToNet and editWifi rely on the application kit being a CommWiFiKit, since
        // commWiFiKit stays null otherwise.
        BaseKit baseKit = MyApplication.getKit();
        if (baseKit instanceof CommWiFiKit)
            commWiFiKit = (CommWiFiKit) baseKit;
        // initView must run before initData, because initData attaches the adapter to lv, which
        // initView looks up.
        initView();
        initData();
    }

    private void initData() {
        adapter = new MyAdapter();
        lv.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers two event ranges for this handle with this activity as listener; onStop
        // removes both with a single call.
        MyApplication.getKit().macbeeRegisterEvent(BaseEventMapper.UE_BEGIN, BaseEventMapper.UE_END, mHandle, this);
        MyApplication.getKit().macbeeRegisterEvent(BaseEventMapper.CE_BEGIN, BaseEventMapper.CE_END, mHandle, this);
        Log.i("wifi_test", "onStart:"+mHandle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the query once after returning from SetVoiceActivity; the flag is then cleared so
        // later resumes query again.
        if (!isSet) {
            sendPacketToNet();
        }
        isSet = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyApplication.getKit().macbeeUnRegisterEvent(this);
    }

    @Override
    protected void developCallBack(int type, long ident, byte[] buffer) {
        super.developCallBack(type, ident, buffer);
        StringBuilder sBuilder = new StringBuilder();
        // Types 7 and 8 are only logged; every other type is parsed as a device reply.
        if (type == 7) {
            sBuilder.append("MacBee Cache, type:").append(type).append(", ident:").append(ident).append("\n");
        } else if (type == 8) {
            String alarmMsg = new String(buffer);
            LogHelp.logDebug("Recv Alarm Message ： " + alarmMsg);
            sBuilder.append("报警Recv, type:").append(type).append(", ident:").append(ident)
                    .append("\n");
        } else {
            Log.i("wifi_test", "收到的电话数组:" + StringUtil.bytesToHex(buffer));
            // Replies shorter than 5 bytes cannot hold bytes 0–4, which are read below.
            if (buffer.length < 5 || (buffer[0] & 0xff) == 0x92) {//报警更新就不做刷新处理了
                return;
            }
            // Byte 2 selects the reply kind: -0x6D (unsigned 0x93) refills the list, and -0x5D
            // (unsigned 0xA3) triggers a database write and a delayed handler message.
            if (buffer[2] == -0x6D) {
                armState = buffer[0];
                int cmd = buffer[3] & 0xff;
                // On failure, a sixth byte, if present, is the error code passed to ToastUtil.
                if ((buffer[4] & 0xff) == 1) {//0成功1错误
                    if (buffer.length > 5) {
                        int errorCode = buffer[5] & 0xff;
                        ToastUtil.toastError(this, errorCode);
                    }
                } else {
                    // Only command 1 is handled; any other value leaves the list unchanged.
                    switch (cmd) {
                        case 1:
                            // Slot i starts at (i+1)*7 + i*3 = 10i+7 and is 8 bytes long, so i=0
                            // reads bytes 7..14 and i=1 reads 17..24. The loop stops at the first
                            // slot that would run past the buffer, which leaves later entries
                            // unchanged.
                            for (int i = 0; i < allVPhone.size(); i++) {
                                byte[] bytes = new byte[8];
                                if ((i + 1) * 7 + i * 3 + bytes.length > buffer.length) {
                                    break;
                                }
                                VPhone vPhone = allVPhone.get(i);
                                for (int j = 0; j < bytes.length; j++) {
                                    bytes[j] = buffer[(i + 1) * 7 + i * 3 + j];
                                }
                                vPhone.setPhone(StringUtil.bytesToPhone(bytes));
                            }
                            // Refreshes the view, then persists the device's numbers; updateDAO
                            // also clears isChange.
                            adapter.notifyDataSetChanged();
                            updateDAO();
                            break;
                    }
                }
            }
            // This is a separate if, not an else-if, but the two byte values differ, so at most
            // one branch runs.
            if (buffer[2] == -0x5D) {
                int cmd = buffer[3] & 0xff;
                if ((buffer[4] & 0xff) == 1) {//0成功1错误
                    if (buffer.length > 5) {
                        int errorCode = buffer[5] & 0xff;
                        // An error code reaches pgHandler as message 2 after 2 s; success posts
                        // message 1 after the same delay.
                        Message message = new Message();
                        message.what = 2;
                        message.obj = errorCode;
                        pgHandler.sendMessageDelayed(message, 2000);
                    }
                } else {
                    switch (cmd) {
                        case 1:
                            updateDAO();
                            pgHandler.sendEmptyMessageDelayed(1, 2000);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void callback(int wukitEvent, int obj_handle, int err_no) {
        super.callback(wukitEvent, obj_handle, err_no);
        switch (wukitEvent) {
            // Only UE_OFFLINE is handled here, with a toast.
            case BaseEventMapper.UE_OFFLINE:
                Toast.makeText(this, getString(R.string.host_offline02), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a 14-byte fixed header and overwrites it from byte 8 with the password characters,
     * each cast to its low 8 bits. It then sends the result as develop packet type 5 to the serial
     * number. A password longer than 6 characters would index past byte 13 and throw
     * ArrayIndexOutOfBoundsException.
     */
    private void sendPacketToNet() {
        byte[] PPhone = new byte[]{0x31, 0x30, 0x30, 0x33, 0x31, 0x33, 0x30, 0x31, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46};
        for (int i = 0; i < pw.length(); i++) {
            PPhone[i + 8] = (byte) pw.charAt(i);
        }
        Log.i("wifi_test", "发出的数组:" + StringUtil.bytesToHex(PPhone));
        commWiFiKit.macbeeSendDevelopPkt(5, Long.valueOf(mSn), PPhone);
    }

    private void initView() {
        TextView tv_back = findViewById(R.id.tv_back);
        TextView tv_save = findViewById(R.id.tv_save);
        lv = findViewById(R.id.lv);
        tv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the row and sets isSet before starting the edit screen, so onResume does
                // not query again.
                PhoneVoiceActivity.this.position = position;
                isSet = true;
                Intent intent = new Intent(PhoneVoiceActivity.this, SetVoiceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("Phone", allVPhone.get(position));
                intent.putExtras(bundle);
                startActivityForResult(intent, CHANGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for CHANGE replaces the entry; a cancelled edit leaves both the list and
        // isChange as they were. The result intent must carry "Phone".
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHANGE:
                    Log.i(TAG, "onActivityResult:");
                    // Marks unsaved edits; updateDAO clears this flag again.
                    isChange = true;
                    VPhone vPhone1 = data.getParcelableExtra("Phone");
                    allVPhone.set(position, vPhone1);
                    VPhone vPhone = allVPhone.get(position);
                    Log.i("onActivityResult", "onActivityResult:" + vPhone1);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void updateDAO() {
        super.updateDAO();
        // Rows are keyed by "_id" = index+1 in table "voice"+host id, with phone and alias written
        // separately. For example, host id 3, entry 0 updates row "1" of "voice3".
        for (int i = 0; i < allVPhone.size(); i++) {
            dao.updateValue(i + 1 + "", "_id", allVPhone.get(i).getPhone(), "phone", "voice" + host.getId());
            dao.updateValue(i + 1 + "", "_id", allVPhone.get(i).getAlias(), "alias", "voice" + host.getId());
        }
        isChange = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                onBackDown();
                break;
            case R.id.tv_save:
                // The toast only warns that nothing changed; onSaveDown runs either way.
                if (!isChange) {
                    ToastUtil.showToast(PhoneVoiceActivity.this, getString(R.string.no_change));
                }
                onSaveDown(mHandle);
                break;
            // These cases are the dialog buttons wired in setDgClick: cancel returns to the GSM
            // screen without saving, and ok saves.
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
    public void backGSM() {
        // Reloads the host from the database so GSMActivity gets the stored values, opens it with
        // PAGER 2, and finishes this screen.
        host = dao.findHost(host.getId());
        Intent intent = new Intent(this, GSMActivity.class);
        Bundle bundleMe = new Bundle();
        bundleMe.putParcelable("Host", host);
        intent.putExtras(bundleMe);
        intent.putExtra("PAGER", 2);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
    }

    @Override
    public void editWifi() {
        super.editWifi();
        // Uses the same 14-byte layout as sendPacketToNet, with the password from byte 8 but
        // different header bytes. The editInform text is appended one byte per character, so n
        // entries with phones of up to 16 characters give 14 + 3 + 17n bytes.
        byte[] PPhone2 = new byte[]{0x31, 0x30, 0x30, 0x30, 0x32, 0x33, 0x30, 0x31, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46};
        for (int i = 0; i < pw.length(); i++) {
            PPhone2[i + 8] = (byte) pw.charAt(i);
        }
        StringBuilder sBuilder = new StringBuilder();
        editInform(sBuilder);
        Log.i("wifi_test", "onClick:wifi内容11111...." + sBuilder.toString());
        byte[] bytes2 = new byte[PPhone2.length + sBuilder.length()];
        for (int i = 0; i < bytes2.length; i++) {
            if (i < PPhone2.length) {
                bytes2[i] = PPhone2[i];
            } else {
                bytes2[i] = (byte) sBuilder.charAt(i - PPhone2.length);
            }
        }
        Log.i("wifi_test", "onClick:wifi内容22222...." + StringUtil.bytesToHex(bytes2));
        commWiFiKit.macbeeSendDevelopPkt(5, Long.valueOf(mSn), bytes2);
        ToastUtil.showToast(PhoneVoiceActivity.this, getString(R.string.sending));
    }

    @Override
    public void editSMS() {
        StringBuilder builder = new StringBuilder();
        // The SMS text is "PW", then the password, then the same TEL block, sent to the host's
        // number.
        builder.append("PW").append(host.getPw());
        editInform(builder);
        Log.i("TEL", "语音电话:" + builder.toString());
        sendSMS(host.getNumber(), builder.toString());
    }

    /**
     * Each phone is left-aligned in a 16-character field padded with 'F' and ended by '#', so
     * "123" gives "123FFFFFFFFFFFFF#". A phone longer than 16 characters replaces the whole field,
     * which makes that field longer.
     */
    private void editInform(StringBuilder builder) {
        builder.append("TEL");
        for (int i = 0; i < allVPhone.size(); i++) {
            StringBuilder builder1 = new StringBuilder("FFFFFFFFFFFFFFFF");
            builder1.replace(0, allVPhone.get(i).getPhone().length(), allVPhone.get(i).getPhone());
            builder.append(builder1).append("#");
        }
    }

    @Override
    public void setDgClick(TextView tv_dg_ok, TextView tv_dg_cancel) {
        // Routes the dialog buttons to this activity, so the tv_dg_ok and tv_dg_cancel cases in
        // onClick fire.
        super.setDgClick(tv_dg_ok, tv_dg_cancel);
        tv_dg_ok.setOnClickListener(this);
        tv_dg_cancel.setOnClickListener(this);
    }

    /**
     * getItem returns null and getItemId returns 0; the click listener and getView read allVPhone
     * directly instead.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allVPhone.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is not reused.
            View view = View.inflate(PhoneVoiceActivity.this, R.layout.item_phone_voice, null);
            ImageView iv_num = view.findViewById(R.id.iv_num);
            TextView tv_name = view.findViewById(R.id.tv_name);
            TextView tv_phone = view.findViewById(R.id.tv_phone);
            // Only the first four rows get a number icon set here.
            switch (position) {
                case 0:
                    iv_num.setImageResource(R.drawable.set_num01);
                    break;
                case 1:
                    iv_num.setImageResource(R.drawable.set_num02);
                    break;
                case 2:
                    iv_num.setImageResource(R.drawable.set_num03);
                    break;
                case 3:
                    iv_num.setImageResource(R.drawable.set_num04);
                    break;
            }
            VPhone vPhone = allVPhone.get(position);
            // An empty alias or phone leaves that TextView with the text from its layout.
            if (!TextUtils.isEmpty(vPhone.getAlias())) {
                tv_name.setText(vPhone.getAlias());
            }
            if (!TextUtils.isEmpty(vPhone.getPhone())) {
                tv_phone.setText(vPhone.getPhone());
            }
            return view;
        }
    }

}
