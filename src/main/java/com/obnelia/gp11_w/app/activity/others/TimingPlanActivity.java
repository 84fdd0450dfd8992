/*
 * Shows and edits a host's list of timed arm/disarm records, which are loaded from the local
 * database and refreshed from the device over the Wi-Fi kit. On resume the screen sends a query
 * packet, and developCallBack parses the device's reply into the shared allTiming list, redraws it
 * and writes it back to the database. Row clicks in MyAdapter open an hour/minute picker, a week
 * editor or an alias dialog, and each edit changes allTiming in place and sets isChange. The
 * shared position field tells the picker and onActivityResult which record to change. On save,
 * editInform turns every record into one text command, which is sent either by Wi-Fi through
 * editWifi or by SMS through editSMS.
 */
package com.obnelia.gp11_w.app.activity.others;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.ixnezo.utils.LogHelp.LogHelp;
import com.ixnezo.wukit.kits.BaseKit;
import com.ixnezo.wukit.kits.clibevent.BaseEventMapper;
import com.ixnezo.wukit.support_devs.comm_wifi.CommWiFiKit;
import com.obnelia.gp11_w.app.MyApplication;
import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.BaseDevelopActivity;
import com.obnelia.gp11_w.app.activity.GSMActivity;
import com.obnelia.gp11_w.app.bean.Host;
import com.obnelia.gp11_w.app.bean.Timing;
import com.obnelia.gp11_w.app.db.dao.DeviceDao;
import com.obnelia.gp11_w.app.utils.FastBlurUtil;
import com.obnelia.gp11_w.app.utils.StringUtil;
import com.obnelia.gp11_w.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TimingPlanActivity extends BaseDevelopActivity implements View.OnClickListener {
    /**
     * Every view is bound to the Timing objects in allTiming. That list is the only copy that
     * edits, device replies and updateDAO all read and write.
     */
    private ListView lv;
    private List<Timing> allTiming;
    private MyAdapter adapter;
    private int mHandle;
    private String mSn;
    private String pw;
    private Host host;
    private boolean isSet;
    private AlertDialog dialog;
    private CommWiFiKit commWiFiKit;
    private boolean isLock;
    /**
     * Index of the record last touched in the list. Row clicks set it before opening the picker or
     * the week editor, and their results are written back to this index.
     */
    private int position;
    private OptionsPickerView pvOptions;
    /**
     * Request code for the week editor. onActivityResult only accepts results carrying this code.
     */
    private static final int CHANGE = 1;
    private ArrayList<String> options1Items;
    private ArrayList<ArrayList> options2Items;
    private ArrayList<String> options2Items_01;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_plan);
        // The records must be loaded before initData builds the adapter, because getCount reads
        // allTiming.size() straight away. The Host extra is required, and its handle must parse as
        // an int.
        dao = new DeviceDao(this);
        host = getIntent().getParcelableExtra("Host");
        allTiming = dao.findAllTiming(host.getId());
        pw = host.getPw();
        mSn = host.getSn();
        mHandle = Integer.valueOf(host.getHandle());
        BaseKit baseKit = MyApplication.getKit();
        // commWiFiKit stays null unless the application kit is a CommWiFiKit, yet every Wi-Fi send
        // in this class goes through it.
        if (baseKit instanceof CommWiFiKit) {
            commWiFiKit = (CommWiFiKit) baseKit;
        }
        // initView has to run before initData, because initData attaches the adapter to lv and lv
        // is only assigned in initView.
        initView();
        initData();
        initPickView();
    }

    private void initData() {
        adapter = new MyAdapter();
        lv.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Two event ranges are subscribed for this host handle, and onStop removes them. Device
        // replies and offline events therefore reach this screen only while it is started.
        MyApplication.getKit().macbeeRegisterEvent(BaseEventMapper.UE_BEGIN, BaseEventMapper.UE_END, mHandle, this);
        MyApplication.getKit().macbeeRegisterEvent(BaseEventMapper.CE_BEGIN, BaseEventMapper.CE_END, mHandle, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isSet becomes true when a week editor is opened and is not cleared here. Later resumes,
        // and resumes with unsaved edits, skip the device query, so a reply cannot overwrite edits
        // made in this screen.
        if (!isSet && !isChange) {
            sendPacketToNet();
        }
    }

    @Override
    protected void developCallBack(int type, long ident, byte[] buffer) {
        super.developCallBack(type, ident, buffer);
        StringBuilder sBuilder = new StringBuilder();
        // Types 7 and 8 only build log text. Any other non-empty buffer is treated as a device
        // reply, unless its first byte is 0x92.
        if (type == 7) {
            sBuilder.append("MacBee Cache, type:").append(type).append(", ident:").append(ident).append("\n");
        } else if (type == 8) {
            String alarmMsg = new String(buffer);
            LogHelp.logDebug("Recv Alarm Message \uff1a " + alarmMsg);
            sBuilder.append("\u62a5\u8b66Recv, type:").append(type).append(", ident:").append(ident).append("\n");
        } else if (buffer.length != 0 && (buffer[0] & 0xFF) != 0x92) {
            Log.i("wifi_test", "收到的定时布撤防数组:" + StringUtil.bytesToHex(buffer));
            // Byte 2 selects the reply kind, byte 3 the command and byte 4 the error flag. When
            // the flag is 1, byte 5, if present, holds an error code that is shown as a toast.
            if (buffer.length > 4 && buffer[2] == (byte) 0x93) {
                int cmd = buffer[3] & 0xff;
                int error = buffer[4] & 0xff;
                if (error == 0x01) {
                    if (buffer.length > 5) {
                        int errorCode = buffer[5] & 0xff;
                        ToastUtil.toastError(TimingPlanActivity.this, errorCode);
                    }
                } else {
                    switch (cmd) {
                        case 6:
                            // Records start at offset 6 and take six bytes each. The bound stops
                            // before a record that would run past the buffer. For example, a
                            // 24-byte reply fills records 0 to 2, at bytes 6..11, 12..17 and
                            // 18..23. Records beyond the list size are ignored.
                            for (int i = 0; i < allTiming.size() && i * 6 + 12 <= buffer.length; i++) {
                                byte[] inform = new byte[6];
                                byte[] lock = new byte[2];
                                byte[] unlock = new byte[2];
                                byte[] week = new byte[1];
                                Timing timing = allTiming.get(i);
                                for (int j = 0; j < inform.length; j++) {
                                    inform[j] = buffer[i * 6 + 6 + j];
                                }
                                byte isOpen = (byte) (inform[0] & 0xff);
                                if (isOpen == 0x01) {
                                    timing.setIsOpen("1");
                                } else
                                    timing.setIsOpen("0");
                                // Layout of a record: byte 0 is the enabled flag, bytes 1 and 2
                                // the lock time, bytes 3 and 4 the unlock time, and byte 5 the
                                // week mask.
                                lock[0] = inform[1];
                                lock[1] = inform[2];
                                unlock[0] = inform[3];
                                unlock[1] = inform[4];
                                week[0] = inform[5];

                                // The two bytes become a four-character hex string with spaces
                                // removed. For example, 0x08 0x30 gives "0830", which getView
                                // splits into "08" and "30".
                                timing.setLock(StringUtil.bytesToHex(lock).replace(" ", ""));
                                timing.setUnlock(StringUtil.bytesToHex(unlock).replace(" ", ""));
                                // The week byte is turned into a binary string and its first
                                // character is dropped. getView then reads characters 0 to 6 as
                                // day flags, so this string must be at least seven characters
                                // long.
                                timing.setWeek(
                                        StringUtil.hexStringToBinary(StringUtil.bytesToHex(week)).substring(1));
                            }
                            adapter.notifyDataSetChanged();
                            // The device's values are saved at once, and updateDAO also clears
                            // isChange.
                            updateDAO();
                            break;
                    }
                }
            }
            // This branch handles the reply to a settings packet. An error code or a success is
            // passed to pgHandler with a 2000 ms delay, as message 2 with the code or as message
            // 1.
            if (buffer.length > 4 && buffer[2] == (byte) 0xA3) {
                int cmd = buffer[3] & 0xff;
                int error = buffer[4] & 0xff;
                if (error == 0x01) {
                    if (buffer.length > 5) {
                        int errorCode = buffer[5] & 0xff;
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = errorCode;
                        pgHandler.sendMessageDelayed(msg, 2000);
                    }
                } else
                    switch (cmd) {
                        case 6:
                            updateDAO();
                            pgHandler.sendEmptyMessageDelayed(1, 2000);
                            break;
                    }
            }
        }
    }

    @Override
    public void callback(int wukitEvent, int obj_handle, int err_no) {
        super.callback(wukitEvent, obj_handle, err_no);
        switch (wukitEvent) {
            case BaseEventMapper.UE_OFFLINE:
                Toast.makeText(this, getString(R.string.host_offline02), Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyApplication.getKit().macbeeUnRegisterEvent(this);
    }

    /**
     * The query packet is a fixed 14-byte header. The password characters replace the bytes from
     * index 8 on, one byte per char, and the array has six bytes from that index. The serial must
     * parse as a long.
     */
    private void sendPacketToNet() {
        byte[] buffer = new byte[]{0x31, 0x30, 0x30, 0x33, 0x31, 0x33, 0x30, 0x36, 0x46, 0x46,
                0x46, 0x46, 0x46, 0x46};
        for (int i = 0; i < pw.length(); i++) {
            buffer[8 + i] = (byte) pw.charAt(i);
        }
        Log.i("wifi_test", "发出的数组:" + StringUtil.bytesToHex(buffer));
        commWiFiKit.macbeeSendDevelopPkt(5, Long.valueOf(mSn), buffer);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without RESULT_OK are ignored, so cancelling the week editor leaves the record
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHANGE:
                    isChange = true;
                    Timing timing = data.getParcelableExtra("Timing");
                    // The returned Timing replaces the record at position. The change only reaches
                    // the database when the user saves.
                    allTiming.set(position, timing);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    private void initPickView() {
        pvOptions = new OptionsPickerView(this);
        options1Items = new ArrayList<>();
        options2Items = new ArrayList<>();
        // Hours 00 to 23 and minutes 00 to 59 are zero-padded to two characters, so every chosen
        // time is four characters long.
        for (int i = 0; i <= 23; i++) {
            if (i <= 9) {
                options1Items.add("0" + i);
            } else {
                options1Items.add("" + i);
            }
        }
        options2Items_01 = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            if (i <= 9) {
                options2Items_01.add("0" + i);
            } else {
                options2Items_01.add("" + i);
            }
        }
        // options2Items holds a single entry, the one minute list.
        options2Items.add(options2Items_01);
        pvOptions.setPicker(options1Items, options2Items, false);
        pvOptions.setCyclic(false, false, false);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                Timing timing = allTiming.get(position);
                if (isLock) {
                    // Hour and minute are joined. For example, options 8 and 30 give "0830", the
                    // same format the device reply produces and editInform sends. isLock decides
                    // whether the lock time or the unlock time is written.
                    timing.setLock(options1Items.get(options1) + options2Items_01.get(option2));
                } else {
                    timing.setUnlock(options1Items.get(options1) + options2Items_01.get(option2));
                }
                isChange = true;
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        TextView tv_back = findViewById(R.id.tv_back);
        TextView tv_save = findViewById(R.id.tv_save);
        lv = findViewById(R.id.lv);

        FrameLayout fl_back = findViewById(R.id.fl_back);
        Bitmap blur = FastBlurUtil.toBlur(BitmapFactory.decodeResource(getResources(), R.drawable.zone_back), 20);
        fl_back.setBackground(new BitmapDrawable(blur));

        tv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    @Override
    public void updateDAO() {
        super.updateDAO();
        // Row ids in the database are the 1-based list index, so record i is stored at _id i+1 in
        // the table "timing" followed by the host id. Each record takes five column writes.
        for (int i = 0; i < allTiming.size(); i++) {
            dao.updateValue(i + 1 + "", "_id", allTiming.get(i).getAlias(), "alias", "timing" + host.getId());
            dao.updateValue(i + 1 + "", "_id", allTiming.get(i).getIsOpen(), "isOpen", "timing" + host.getId());
            dao.updateValue(i + 1 + "", "_id", allTiming.get(i).getLock(), "lock", "timing" + host.getId());
            dao.updateValue(i + 1 + "", "_id", allTiming.get(i).getUnlock(), "unlock", "timing" + host.getId());
            dao.updateValue(i + 1 + "", "_id", allTiming.get(i).getWeek(), "week", "timing" + host.getId());
        }
        isChange = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                onBackDown();
                break;
            case R.id.tv_save:
                // When nothing has changed a notice is shown, but the save still goes ahead.
                if (!isChange) {
                    ToastUtil.showToast(this, getString(R.string.no_change));
                }
                onSaveDown(mHandle);
                break;
            // Cancel in the leave dialog drops unsaved edits and returns to the host screen. OK
            // saves instead.
            case R.id.tv_dg_cancel:
                backDg.dismiss();
                backGSM();
                break;
            case R.id.tv_dg_ok:
                backDg.dismiss();
                onSaveDown(mHandle);
            default:
                break;
        }
    }

    @Override
    public void backGSM() {
        // The host is re-read from the database, so the screen it returns to gets current data.
        // Page index 2 is passed with it.
        host = dao.findHost(host.getId());
        Intent intent = new Intent(this, GSMActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("Host", host);
        intent.putExtras(bundle);
        intent.putExtra("PAGER", 2);
        startActivity(intent);
        finish();
        this.overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
    }

    @Override
    public void editWifi() {
        super.editWifi();
        // The settings packet uses the same 14-byte layout as the query, with the password written
        // from index 8. The command text is appended after it.
        byte[] head = new byte[]{0x31, 0x30, 0x30, 0x30, 0x32, 0x33, 0x30, 0x36, 0x46, 0x46,
                0x46, 0x46, 0x46, 0x46};
        for (int i = 0; i < pw.length(); i++) {
            head[8 + i] = (byte) pw.charAt(i);
        }
        StringBuilder sms = new StringBuilder();
        editInform(sms);
        Log.i("wifi_test", "onClick:wifi内容11111...." + sms.toString());
        //发出数组总格式为：命令头+密码+sms
        byte[] packet = new byte[head.length + sms.length()];
        // Each char of the command text is cast to a single byte, so only its low eight bits are
        // sent.
        for (int i = 0; i < packet.length; i++) {
            if (i < head.length) {
                packet[i] = head[i];
            } else {
                packet[i] = (byte) sms.charAt(i - head.length);
            }
        }
        Log.i("wifi_test", "onClick:wifi内容22222...." + StringUtil.bytesToHex(packet));
        commWiFiKit.macbeeSendDevelopPkt(5, Long.valueOf(mSn), packet);
        ToastUtil.showToast(this, getString(R.string.sending));
    }

    @Override
    public void editSMS() {
        StringBuilder sms = new StringBuilder();
        // The SMS form puts "PW" and the password in front of the same command body that editWifi
        // sends.
        sms.append("PW").append(host.getPw());
        editInform(sms);
        sendSMS(host.getNumber(), sms.toString());
        Log.i("TEST", "onClick:" + sms.toString());
    }

    /**
     * Builds the body: "AUTOARM/DIS", then for each record a flag char, four lock characters, four
     * unlock characters and the week converted from binary to hex, and finally "#". For example,
     * an enabled record with lock "0830" and unlock "1800" adds "108301800" followed by its week
     * hex. The flag is "1" whenever isOpen contains a 1.
     */
    private void editInform(StringBuilder sms) {
        sms.append("AUTOARM/DIS");
        for (int i = 0; i < allTiming.size(); i++) {
            if (allTiming.get(i).getIsOpen().contains("1")) {
                sms.append("1");
            } else {
                sms.append("0");
            }
            sms.append(allTiming.get(i).getLock());
            sms.append(allTiming.get(i).getUnlock());
            sms.append(StringUtil.binaryStringToHex(allTiming.get(i).getWeek()));
        }
        sms.append("#");
    }

    @Override
    public void setDgClick(TextView tv_dg_ok, TextView tv_dg_cancel) {
        super.setDgClick(tv_dg_ok, tv_dg_cancel);
        tv_dg_ok.setOnClickListener(this);
        tv_dg_cancel.setOnClickListener(this);
    }

    /**
     * A new row view is inflated on every call and convertView is never reused. getItem and
     * getItemId return placeholders and are not used for lookups.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return allTiming.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View itemView = View.inflate(TimingPlanActivity.this, R.layout.item_timing_plan, null);
            TextView tv_alias = itemView.findViewById(R.id.tv_alias);
            TextView tv_hours = itemView.findViewById(R.id.tv_hours);
            TextView tv_min = itemView.findViewById(R.id.tv_min);
            TextView tv_unhours = itemView.findViewById(R.id.tv_unhours);
            TextView tv_unmin = itemView.findViewById(R.id.tv_unmin);
            RelativeLayout rl_untime = itemView.findViewById(R.id.rl_untime);
            RelativeLayout rl_time = itemView.findViewById(R.id.rl_time);
            LinearLayout ll_set_week = itemView.findViewById(R.id.ll_set_week);
            final ImageView xingqi01 = itemView.findViewById(R.id.xingqi01);
            final ImageView xingqi02 = itemView.findViewById(R.id.xingqi02);
            final ImageView xingqi03 = itemView.findViewById(R.id.xingqi03);
            final ImageView xingqi04 = itemView.findViewById(R.id.xingqi04);
            final ImageView xingqi05 = itemView.findViewById(R.id.xingqi05);
            final ImageView xingqi06 = itemView.findViewById(R.id.xingqi06);
            final ImageView xingqi07 = itemView.findViewById(R.id.xingqi07);
            final Switch sw = itemView.findViewById(R.id.sw);
            Timing timing = allTiming.get(i);
            String week = timing.getWeek();
            if (!TextUtils.isEmpty(timing.getAlias())) {
                tv_alias.setText(timing.getAlias());
            }
            // A time string must have at least four characters for these substrings. An empty
            // string leaves the layout's default text in place.
            if (!TextUtils.isEmpty(timing.getLock())) {
                tv_hours.setText(timing.getLock().substring(0, 2));
                tv_min.setText(timing.getLock().substring(2, 4));
            }
            if (!TextUtils.isEmpty(timing.getUnlock())) {
                tv_unhours.setText(timing.getUnlock().substring(0, 2));
                tv_unmin.setText(timing.getUnlock().substring(2, 4));
            }
            // The switch state is set before its listener is attached. Because of that, redrawing
            // a row does not mark the screen as changed.
            if (timing.getIsOpen().contains("1")) {
                sw.setChecked(true);
            } else {
                sw.setChecked(false);
            }
            if (!TextUtils.isEmpty(week)) {
                // Week characters map to views in this order: index 0 to xingqi06, indexes 1 to 5
                // to xingqi05 down to xingqi01, and index 6 to xingqi07. A '1' shows the _02
                // image.
                if (week.charAt(0) == '1') {
                    xingqi06.setImageResource(R.drawable.xingqi06_02);
                } else {
                    xingqi06.setImageResource(R.drawable.xingqi06);
                }
                if (week.charAt(1) == '1') {
                    xingqi05.setImageResource(R.drawable.xingqi05_02);
                } else {
                    xingqi05.setImageResource(R.drawable.xingqi05);
                }
                if (week.charAt(2) == '1') {
                    xingqi04.setImageResource(R.drawable.xingqi04_02);
                } else {
                    xingqi04.setImageResource(R.drawable.xingqi04);
                }
                if (week.charAt(3) == '1') {
                    xingqi03.setImageResource(R.drawable.xingqi03_02);
                } else {
                    xingqi03.setImageResource(R.drawable.xingqi03);
                }
                if (week.charAt(4) == '1') {
                    xingqi02.setImageResource(R.drawable.xingqi02_02);
                } else {
                    xingqi02.setImageResource(R.drawable.xingqi02);
                }
                if (week.charAt(5) == '1') {
                    xingqi01.setImageResource(R.drawable.xingqi01_02);
                } else {
                    xingqi01.setImageResource(R.drawable.xingqi01);
                }
                if (week.charAt(6) == '1') {
                    xingqi07.setImageResource(R.drawable.xingqi07_02);
                } else {
                    xingqi07.setImageResource(R.drawable.xingqi07);
                }
            }
            ll_set_week.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    position = i;
                    // isSet stays true after this, so onResume will not query the device again
                    // while this screen exists.
                    isSet = true;
                    Intent intent = new Intent(TimingPlanActivity.this, ChooseWeekActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("Timing", allTiming.get(i));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, CHANGE);
                }
            });
            rl_untime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    position = i;
                    isLock = false;
                    pvOptions.show();
                }
            });
            rl_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    position = i;
                    isLock = true;
                    pvOptions.show();
                }
            });
            // Toggling the switch only updates the record in memory. It does not redraw the row or
            // save anything.
            sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    isChange = true;
                    if (sw.isChecked()) {
                        allTiming.get(i).setIsOpen("1");
                    } else {
                        allTiming.get(i).setIsOpen("0");
                    }
                }
            });
            tv_alias.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initDialog(i);
                }
            });
            return itemView;
        }
    }

    /**
     * The current alias is shown as a hint. OK stores the typed text even when it is empty, and
     * getView then leaves the alias view at its layout default. The dialog is kept in the dialog
     * field.
     */
    public void initDialog(int position) {
        final Timing timing = allTiming.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.layout_dialog_edit, (ViewGroup)
                findViewById(R.id.layout_dialog_phone));
        final EditText et_add_phone = layout.findViewById(R.id.et_add_phone);
        et_add_phone.setHint(timing.getAlias());
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isChange = true;
                timing.setAlias(et_add_phone.getText().toString());
                adapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setView(layout);
        builder.setCancelable(true);
        dialog = builder.show();
    }

}
