/*
 * Shows the alarm and event history of one host device as a pull-to-refresh list. sendPacketToNet
 * builds a request and sends it through the WiFi kit. The reply arrives in developCallBack, which
 * splits it into 8-byte records held in record and redraws the list through MyRlvAdapter. The
 * static MODEL flag, set by onDownPullRefresh or onLoadingMore, decides whether a reply replaces
 * or extends the list, and it is reset to -1 after each handled reply. A timestamp kept in sph
 * between visits lets rows newer than the previously seen top record show a "new" marker.
 */
package com.obnelia.gp11_w.app.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnezo.utils.LogHelp.LogHelp;
import com.ixnezo.wukit.kits.BaseKit;
import com.ixnezo.wukit.kits.clibevent.BaseEventMapper;
import com.ixnezo.wukit.support_devs.comm_wifi.CommWiFiKit;
import com.obnelia.gp11_w.app.MyApplication;
import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.bean.Host;
import com.obnelia.gp11_w.app.utils.StringUtil;
import com.obnelia.gp11_w.app.utils.ToastUtil;
import com.obnelia.gp11_w.app.view.mylistview.OnRefreshListener;
import com.obnelia.gp11_w.app.view.mylistview.RefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HistoryActivity extends BaseDevelopActivity implements OnRefreshListener {
    private RefreshListView rlv;
    private MyRlvAdapter adapter;
    private String mSn;
    private Integer mHandle;
    private String alias;
    /**
     * Set only when the application's kit is a CommWiFiKit; sendPacketToNet relies on it to send
     * requests.
     */
    private CommWiFiKit commWiFiKit;
    /**
     * Raw 8-byte history records in the order the device returned them. Byte 0 is the zone, byte 1
     * the type and bytes 2 to 6 the BCD time fields, which getView and getHistoryTime read.
     */
    private List<byte[]> record;
    // 初始化一个值为-1，上拉刷新或下拉刷新设置为0或1时，用于区分刷新方式（覆盖或者添加）
    private static int MODEL = -1;
    private String pw;
    /**
     * Number of pages loaded so far. It starts at 1, is reset to 1 by a refresh reply and is
     * increased by a load-more reply.
     */
    private int page;
    /**
     * First record index asked for by a load-more request, computed in onLoadingMore from page.
     */
    private int startIndex;
    /**
     * Time key in getHistoryTime's yyMMddHHmm form; any row with a larger key is marked as new.
     */
    private long history_time;
    private Host host;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // The dialog stays up until the first history reply is handled in developCallBack.
        progressDialog.show();
        // A saved value of 0 means nothing has been seen yet, so every valid record shows as new.
        history_time = sph.getLong("History_time", 0);
        Log.i(TAG, "时间:" + history_time);
        host = getIntent().getParcelableExtra("Host");
        alias = host.getAlias();
        mSn = host.getSn();
        pw = host.getPw();
        // The handle from the Host is parsed as an int because the kit's event registration is
        // keyed by it.
        mHandle = Integer.valueOf(host.getHandle());
        BaseKit baseKit = MyApplication.getKit();
        if (baseKit instanceof CommWiFiKit) {
            commWiFiKit = (CommWiFiKit) baseKit;
        }
        // Must exist before initView, because the adapter reads record.size() as its count.
        record = new ArrayList<>();
        page = 1;
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers for both event ranges on this host's handle so callback and developCallBack
        // receive its events; onStop undoes this.
        MyApplication.getKit().macbeeRegisterEvent(BaseEventMapper.UE_BEGIN, BaseEventMapper.UE_END, mHandle, this);
        MyApplication.getKit().macbeeRegisterEvent(BaseEventMapper.CE_BEGIN, BaseEventMapper.CE_END, mHandle, this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests run on every resume with MODEL as it stands, so a return to the screen reloads
        // the list.
        sendPacketToNet();

    }

    @Override
    protected void onStop() {
        super.onStop();
        MyApplication.getKit().macbeeUnRegisterEvent(this);
    }

    @Override
    public void onBackDown() {
        super.onBackDown();
        finish();
        overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
    }

    private void sendPacketToNet() {
        // The fixed request frame is written as ASCII characters. Bytes 8 onward and 14 to 15 are
        // patched below before it is sent.
        byte[] buffer = new byte[]{'1', '0', '0', '3', '1', '4', '0', '1', 'F', 'F', 'F', 'F', 'F', 'F', '0', '1', '0', 'A'};
        // Only a load-more request changes the start index. Here it is always 11 to 91, so both
        // digits exist. For example, page 2 gives 21, which is sent as '2','1'.
        if (MODEL == 1) {
            buffer[14] = (byte) String.valueOf(startIndex).charAt(0);
            buffer[15] = (byte) String.valueOf(startIndex).charAt(1);
        }
        // The password's characters are copied over the frame from offset 8, after the start index
        // has been written.
        for (int i = 0; i < pw.length(); i++) {
            buffer[i + 8] = (byte) pw.charAt(i);
        }
        Log.i("wifi_test", "发出的数组:" + StringUtil.foramtByteArray(buffer));
        // The serial number string is parsed as a long to address the device; 5 is the packet type
        // passed to the kit.
        commWiFiKit.macbeeSendDevelopPkt(5, Long.valueOf(mSn), buffer);
    }

    @Override
    protected void developCallBack(int type, long ident, byte[] buffer) {
        super.developCallBack(type, ident, buffer);
        StringBuilder sBuilder = new StringBuilder();
        // Types 7 and 8 only build a description in sBuilder; the list is not changed by them.
        if (type == 7) {
            sBuilder.append("MacBee Cache, type:").append(type).append(", ident:").append(ident).append("\n");
        } else if (type == 8) {
            String alarmMsg = new String(buffer);
            LogHelp.logDebug("Recv Alarm Message ： " + alarmMsg);
            sBuilder.append("报警Recv, type:").append(type).append(", ident:").append(ident).append("\n");
        } else {
            Log.i("wifi_test", "收到的历史数组:" + StringUtil.bytesToHex(buffer));
            // An empty reply is ignored, and the progress dialog stays as it is.
            if (buffer.length == 0) {
                return;
            }
            //判断帧头帧尾
            if ((buffer[0] & 0xff) == 146 || buffer[2] != -108) {
                return;
            }
            //判断命令类型
            int command = buffer[3] & 0xff;
            //判断返回码
            if ((buffer[4] & 0xff) == 1) {
                int errorCode = buffer[5] & 0xff;
                ToastUtil.toastError(this, errorCode);
                return;
            }
            switch (command) {
                case 1:
                    // Records start at offset 8, 8 bytes each, and count 3 covers bytes 8 to 31.
                    int count = buffer[7] & 0xff;
                    // Before the list is replaced or extended, the current top record's time
                    // becomes the threshold for the "new" markers, so rows already on screen stop
                    // showing as new.
                    if (record.size() != 0) {
                        history_time = getHistoryTime(record.get(0));
                        Log.i(TAG, "记录的时间:" + page + "...." + history_time);
                    }

                    // Only a load-more reply appends. Initial, resume and pull-down replies
                    // replace the list.
                    if (MODEL != 1) {
                        record.clear();
                    }

                    for (int i = 0; i < count; i++) {
                        // copyOfRange pads with zeros if the reply is shorter than count records,
                        // so a short reply yields zero-filled records rather than a shorter copy.
                        byte[] childs = Arrays.copyOfRange(buffer, 8 * i + 8, 8 * (i + 1) + 8);
                        record.add(childs);
                        Log.i(TAG, i + ":::" + StringUtil.bytesToHex(childs));
                    }
                    adapter.notifyDataSetChanged();
                    progressDialog.cancel();
                    // MODEL -1, the initial or resume load, leaves page as it is. Each other
                    // branch hides its loading view and clears the mode so the next reply defaults
                    // to replacing.
                    switch (MODEL) {
                        case 0:
                            page = 1;
                            rlv.hideHeaderView();
                            MODEL = -1;
                            break;
                        case 1:
                            page++;
                            rlv.hideFooterView();
                            MODEL = -1;
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Each time byte is BCD and is read as two decimal digits, for example 0x23 becomes 2*10+3 =
     * 23. The fields are packed as yyMMddHHmm, so for valid BCD bytes a later time gives a larger
     * number.
     */
    private long getHistoryTime(byte[] buffer) {
        int nian = buffer[2] / 16 * 10 + buffer[2] % 16;
        int yue = buffer[3] / 16 * 10 + buffer[3] % 16;
        int ri = buffer[4] / 16 * 10 + buffer[4] % 16;
        int shi = buffer[5] / 16 * 10 + buffer[5] % 16;
        int fen = buffer[6] / 16 * 10 + buffer[6] % 16;
        // Only the year term needs long arithmetic; the month term reaches at most 99,000,000,
        // which fits in an int.
        return nian * 100000000L + yue * 1000000 + ri * 10000 + shi * 100 + fen;
    }

    @Override
    public void callback(int wukitEvent, int obj_handle, int err_no) {
        super.callback(wukitEvent, obj_handle, err_no);
        // Only the host-offline event produces a message here; all other events are left to the
        // base class.
        switch (wukitEvent) {
            case BaseEventMapper.UE_OFFLINE:
                Toast.makeText(this, this.getString(R.string.host_offline02), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Draws one row per entry in record, reading the raw bytes directly on each getView call.
     */
    private class MyRlvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return record.size();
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
            Holder holder;
            // Recycled rows reuse the Holder stored in the view's tag, so findViewById runs only
            // once per inflated row.
            if (convertView == null) {
                convertView = View.inflate(HistoryActivity.this, R.layout.item_history, null);
                holder = new Holder();
                holder.iv = convertView.findViewById(R.id.iv);
                holder.iv_new = convertView.findViewById(R.id.iv_new);
                holder.item_name = convertView.findViewById(R.id.item_name);
                holder.tv_zone = convertView.findViewById(R.id.tv_zone);
                holder.tv_type = convertView.findViewById(R.id.tv_type);
                holder.tv_time = convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            byte[] bytes = record.get(position);
            //判断类型
            int type = bytes[1] & 0xff;
            // Category 0 rows show zone alarm texts and print the zone byte's two nibbles as
            // digits, so 0x12 prints as 12. Category 7 rows use the named zone lookup in
            // setZoneNum.
            switch (type / 16) {
                case 0:
                    switch (type % 16) {
                        case 1:
                            holder.tv_type.setText(getString(R.string.zone_alarm01));
                            break;
                        case 2:
                            holder.tv_type.setText(getString(R.string.zone_alarm02));
                            break;
                        case 3:
                            holder.tv_type.setText(getString(R.string.zone_alarm03));
                            break;
                        case 4:
                            holder.tv_type.setText(getString(R.string.zone_alarm04));
                            break;
                        case 5:
                            holder.tv_type.setText(getString(R.string.zone_alarm05));
                            break;
                        case 6:
                            holder.tv_type.setText(getString(R.string.zone_alarm06));
                            break;
                        case 7:
                            holder.tv_type.setText(getString(R.string.zone_alarm07));
                            break;
                        case 8:
                            holder.tv_type.setText(getString(R.string.zone_alarm08));
                            break;
                        case 9:
                            holder.tv_type.setText(getString(R.string.zone_alarm09));
                            break;
                    }
                    //设置防区号
                    byte zone = bytes[0];
                    holder.tv_zone.setText(getString(R.string.zone) + zone / 16 + zone % 16);
                    holder.iv.setBackgroundResource(R.drawable.item_history02);
                    break;
                case 7:
                    switch (type % 16) {
                        case 1:
                            holder.tv_type.setText(getString(R.string.history_type01));
                            break;
                        case 2:
                            holder.tv_type.setText(getString(R.string.history_type02));
                            break;
                        case 3:
                            holder.tv_type.setText(getString(R.string.history_type03));
                            break;
                        case 4:
                            holder.tv_type.setText(getString(R.string.history_type04));
                            break;
                        case 5:
                            holder.tv_type.setText(getString(R.string.history_type05));
                            break;
                        case 6:
                            holder.tv_type.setText(getString(R.string.history_type06));
                            break;
                        case 7:
                            holder.tv_type.setText(getString(R.string.history_type07));
                            break;
                        case 8:
                            holder.tv_type.setText(getString(R.string.history_type08));
                            break;
                    }
                    //设置防区号
                    setZoneNum(holder.tv_zone, bytes[0]);
                    holder.iv.setBackgroundResource(R.drawable.item_history01);
                    break;
            }
            holder.item_name.setText(alias);
            // The year is shown with a leading "20" and the remaining BCD bytes are formatted
            // through StringUtil.intTo16.
            holder.tv_time.setText("20"+ StringUtil.intTo16(bytes[2]) + "-" + StringUtil.intTo16(bytes[3])
                    + "-" + StringUtil.intTo16(bytes[4]) + "  " + StringUtil.intTo16(bytes[5])
                    + ":" + StringUtil.intTo16(bytes[6]));

            long new_history_time = getHistoryTime(bytes);
            Log.i(TAG, "每个条目的时间:" + position + "...." + new_history_time);
            // Compared against history_time as captured before the latest reply, so only rows
            // newer than the previously seen top record show the marker.
            if (new_history_time > history_time) {
                holder.iv_new.setVisibility(View.VISIBLE);
            } else {
                holder.iv_new.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Holds the row's child views so getView can fill a recycled row without looking them up
     * again.
     */
    private class Holder {
        TextView item_name;
        TextView tv_type;
        TextView tv_zone;
        TextView tv_time;
        ImageView iv;
        ImageView iv_new;
    }

    private void initView() {
        rlv = findViewById(R.id.rlv);

        TextView tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
            }
        });
        adapter = new MyRlvAdapter();
        rlv.setAdapter(adapter);

        // This activity receives both pull-down and load-more gestures from the list.
        rlv.setOnRefreshListener(this);
    }

    @Override
    public void onDownPullRefresh() {
        // Mode 0 sends the default start index, and the reply replaces the list and resets page to
        // 1.
        MODEL = 0;
        sendPacketToNet();

    }

    @Override
    public void onLoadingMore() {
        MODEL = 1;
        //向网络发送加载更多数据的请求
        startIndex = page * 10 + 1;
        if (startIndex < 100) {
            sendPacketToNet();
        } else {
            rlv.hideFooterView();
        }
    }

    /**
     * The zone byte is BCD and is converted to decimal before lookup, so 0x21 becomes 21.
     */
    private void setZoneNum(TextView tv_zone, int zoneBcd) {

        // Zone numbers with no entry below, such as 9, 10 or 17, fall through to the unknown-zone
        // text.
        int zoneNum = zoneBcd / 16 * 10 + zoneBcd % 16;
        switch (zoneNum) {
            case 0:
                tv_zone.setText(getString(R.string.zone_num00));
                break;
            case 1:
                tv_zone.setText(getString(R.string.zone_num01));
                break;
            case 2:
                tv_zone.setText(getString(R.string.zone_num02));
                break;
            case 3:
                tv_zone.setText(getString(R.string.zone_num03));
                break;
            case 4:
                tv_zone.setText(getString(R.string.zone_num04));
                break;
            case 5:
                tv_zone.setText(getString(R.string.zone_num05));
                break;
            case 6:
                tv_zone.setText(getString(R.string.zone_num06));
                break;
            case 7:
                tv_zone.setText(getString(R.string.zone_num07));
                break;
            case 8:
                tv_zone.setText(getString(R.string.zone_num08));
                break;
            case 11:
                tv_zone.setText(getString(R.string.zone_num11));
                break;
            case 12:
                tv_zone.setText(getString(R.string.zone_num12));
                break;
            case 13:
                tv_zone.setText(getString(R.string.zone_num13));
                break;
            case 14:
                tv_zone.setText(getString(R.string.zone_num14));
                break;
            case 15:
                tv_zone.setText(getString(R.string.zone_num15));
                break;
            case 16:
                tv_zone.setText(getString(R.string.zone_num16));
                break;
            case 21:
                tv_zone.setText(getString(R.string.zone_num21));
                break;
            case 22:
                tv_zone.setText(getString(R.string.zone_num22));
                break;
            case 23:
                tv_zone.setText(getString(R.string.zone_num23));
                break;
            case 24:
                tv_zone.setText(getString(R.string.zone_num24));
                break;
            case 25:
                tv_zone.setText(getString(R.string.zone_num25));
                break;
            case 26:
                tv_zone.setText(getString(R.string.zone_num26));
                break;
            case 30:
                tv_zone.setText(getString(R.string.zone_num30));
                break;
            case 41:
                tv_zone.setText(getString(R.string.zone_num41));
                break;
            case 42:
                tv_zone.setText(getString(R.string.zone_num42));
                break;
            case 43:
                tv_zone.setText(getString(R.string.zone_num43));
                break;
            case 44:
                tv_zone.setText(getString(R.string.zone_num44));
                break;
            case 45:
                tv_zone.setText(getString(R.string.zone_num45));
                break;
            case 46:
                tv_zone.setText(getString(R.string.zone_num46));
                break;
            case 50:
                tv_zone.setText(getString(R.string.zone_num50));
                break;
            default:
                tv_zone.setText(getString(R.string.zone_num_unknow));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving the top record's time means the next visit marks only records newer than it. With
        // an empty list, the value loaded or last computed is saved again.
        if (record.size() != 0) {
            history_time = getHistoryTime(record.get(0));

        }
        sph.putLong("History_time",history_time);
    }
}
