/*
 * Shows one host's three pages in a pager, and sends arm, disarm and status commands to that host
 * as SMS text or as a byte frame over the Wi-Fi kit. onCreate reads the Host from the intent and
 * requests SMS permissions. It then builds the pages and, while the stored status says so, seeds
 * the host's zone, voice, SMS and timing tables. An Integer posted on EventBus sets position,
 * which editSMS and editWifi both read to pick the command. Replies arrive in developCallBack,
 * which either shows the reported arm state in a dialog or hands a delayed message to pgHandler.
 */
package com.obnelia.gp11_w.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.utils.LogHelp.LogHelp;
import com.ixnezo.wukit.kits.BaseKit;
import com.ixnezo.wukit.kits.clibevent.BaseEventMapper;
import com.ixnezo.wukit.support_devs.comm_wifi.CommWiFiKit;
import com.obnelia.gp11_w.app.MyApplication;
import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.adapter.MyPagerAdapter;
import com.obnelia.gp11_w.app.bean.Host;
import com.obnelia.gp11_w.app.bean.Sms;
import com.obnelia.gp11_w.app.bean.Timing;
import com.obnelia.gp11_w.app.bean.VPhone;
import com.obnelia.gp11_w.app.bean.Zone;
import com.obnelia.gp11_w.app.db.dao.DeviceDao;
import com.obnelia.gp11_w.app.pager.BasePager;
import com.obnelia.gp11_w.app.pager.imp.Pager01;
import com.obnelia.gp11_w.app.pager.imp.Pager02;
import com.obnelia.gp11_w.app.pager.imp.Pager03;
import com.obnelia.gp11_w.app.utils.StringUtil;
import com.obnelia.gp11_w.app.utils.ToastUtil;
import com.obnelia.gp11_w.app.view.MyViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class GSMActivity extends BaseDevelopActivity implements View.OnClickListener {
    private RelativeLayout rl_tittle;
    private FrameLayout fl_back;
    private TextView tv_tittle;
    private MyViewPager vp_gsm;
    private LinearLayout ll_container;
    private ImageView iv_red_point;

    /**
     * Pixel distance between neighbouring indicator dots, measured once after layout; it stays 0
     * until then, so scroll callbacks before that put the red dot at margin 0.
     */
    private int mPointDis;
    private String alias;
    private Host host;
    private String number;
    private String pw;
    /**
     * Command index 0 to 3 last received through onEvent; editSMS and editWifi map it to the same
     * four commands, so it must be set before either runs.
     */
    private int position;
    private CommWiFiKit commWiFiKit;
    private String sn;
    private String id;
    /**
     * Page to open first, from the PAGER extra with default 0; it also sets the red dot's starting
     * margin.
     */
    private int pager;
    /**
     * Kept so showArmState does not open a second arm-state dialog while one is still showing.
     */
    private AlertDialog dialog;

    private PopupWindow popupWindow;
    private View view_pop;


    /**
     * Low four bits of the first reply byte, set in developCallBack just before showArmState reads
     * it.
     */
    private int arm_state;

    private int SMS_PERMISSION_REQUEST_CODE = 1;
    /**
     * Handle parsed from the host, used to register for the kit's UE and CE event ranges.
     */
    private int mHandle = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gsm);

        //申请短信权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS},
                    SMS_PERMISSION_REQUEST_CODE);
        }
        // dao must exist before initData, because every page receives it.
        dao = new DeviceDao(GSMActivity.this);
        Intent intent = getIntent();
        pager = intent.getIntExtra("PAGER", 0);
        host = intent.getParcelableExtra("Host");
        // The intent must carry a Host whose handle parses as an int; otherwise this line throws
        // and the screen never builds.
        mHandle = Integer.valueOf(host.getHandle());
        alias = host.getAlias();
        number = host.getNumber();
        pw = host.getPw();
        sn = host.getSn();
        id = host.getId();
        Log.i("test", "onCreate:" + mHandle);
        BaseKit kit = MyApplication.getKit();
        // commWiFiKit stays null when the application kit is another type, and editWifi calls
        // through it without a check.
        if (kit instanceof CommWiFiKit) {
            commWiFiKit = (CommWiFiKit) kit;
        }
        // initView must run first, because initData uses the views it looks up.
        initView();
        initData();

        //是否让数据库生成
        boolean status = dao.findStatus(alias).contains("0");
        if (status) {


            //创建表
            dao.createExe(id);
            // Ranks 1 to 46, minus 20 and 23 to 29, give 38 zone rows.
            for (int i = 1; i <= 46; i++) {
                if (!((i==20)||((i>=23)&&(i<=29)))) {
                    Zone zone = new Zone();
                    zone.setType01("1");
                    zone.setType02("1");
                    zone.setType03("1");
                    zone.setRank(i + "");
                    zone.setName("");
                    zone.setPgmSet("0");
                    // With the flags below, rank 30 ends as leixing 6 with types 1,0,0; ranks 21
                    // and 22 as leixing 0 with 2,1,0; rank 17 as 1,0,0; ranks 18 and 19 as 0,0,0;
                    // ranks 1 to 16 and 31 to 46 keep 1,1,1, all of these with leixing 3.
                    if (i == 30) {
                        zone.setLeixing("6");
                    } else if (i == 21 || i == 22) {
                        zone.setLeixing("0");
                    } else {
                        zone.setLeixing("3");
                    }

                    if ((i >= 18 && i <= 20) || (i >= 23 && i <= 29)) {
                        zone.setType01("0");
                    }
                    if ((i >= 17 && i <= 20) || (i >= 23 && i <= 30)) {
                        zone.setType02("0");
                    }
                    if (i >= 17 && i <= 30) {
                        zone.setType03("0");
                    }

                    if (i == 21 || i == 22) {
                        zone.setType01("2");
                    }


                    dao.addZone(zone, "zone" + id);
                }
            }

            //添加声音报警电话
            for (int i = 1; i <= 4; i++) {
                // Four empty voice-alarm phone rows; the loop index is not stored in them.
                VPhone vPhone = new VPhone();
                vPhone.setAlias("");
                vPhone.setPhone("");
                dao.addVPhone(vPhone, "voice" + id);
            }

            //添加短信通知电话
            for (int i = 1; i <= 4; i++) {
                // Four empty SMS-notice rows, each with status "101".
                Sms sms = new Sms();
                sms.setAlias("");
                sms.setPhone("");
                sms.setStatus("101");
                dao.addSms(sms, "sms" + id);
            }

            //定时设置
            for (int i = 1; i <= 3; i++) {
                // Three timing rows, each closed ("0"), with both times "0000" and week "0000000".
                Timing timing = new Timing();
                timing.setAlias("");
                timing.setUnlock("0000");
                timing.setLock("0000");
                timing.setIsOpen("0");
                timing.setWeek("0000000");
                dao.addTiming(timing, "timing" + id);
            }



            dao.updateStatus(alias, "1");
        }
        // progressDialog comes from the parent; developCallBack cancels it when a reply with
        // length byte 4 arrives.
        progressDialog.setCancelable(false);


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration uses mHandle and is undone in onStop, so kit events reach this screen only
        // while it is started.
        MyApplication.getKit().macbeeRegisterEvent(BaseEventMapper.UE_BEGIN, BaseEventMapper.UE_END, mHandle, this);
        MyApplication.getKit().macbeeRegisterEvent(BaseEventMapper.CE_BEGIN, BaseEventMapper.CE_END, mHandle, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The matching unregister in onPause limits EventBus delivery to onEvent to the resumed
        // period.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        MyApplication.getKit().macbeeUnRegisterEvent(this);
    }

    /**
     * 接收到事件
     *
     * @param object
     */
    public void onEvent(Object object) {
        // Only Integer events are handled; the value becomes position before onSaveDown runs with
        // this host's handle.
        if (object instanceof Integer) {
            position = (int) object;
            onSaveDown(mHandle);
        }
    }

    @Override
    public void editSMS() {
        byte frame[] = {0x31, 0x30, 0x30, 0x33, 0x31, 0x31, 0x30, 0x32, 0x46, 0x46, 0x46,
                0x46, 0x46, 0x46};
        for (int i = 0; i < pw.length(); i++) {
            frame[8 + i] = (byte) pw.charAt(i);
        }
        // Each index maps to a text command "PW" + password + keyword; with password 1234 and
        // position 2 the body is PW1234armstay. Any other position sends nothing.
        switch (position) {
            case 0:
                sendSMS(number, "PW" + pw + "disarm");
                break;
            case 1:
                sendSMS(number, "PW" + pw + "status");
                break;
            case 2:
                sendSMS(number, "PW" + pw + "armstay");
                break;
            case 3:
                sendSMS(number, "PW" + pw + "armaway");
                break;
        }
    }

    @Override
    public void editWifi() {
        super.editWifi();
        // The password overwrites the frame from index 8 onward, so it must be at most six
        // characters to fit the 14-byte array.
        byte frame[] = {0x31, 0x30, 0x30, 0x33, 0x31, 0x31, 0x30, 0x32, 0x46, 0x46, 0x46,
                0x46, 0x46, 0x46};
        for (int i = 0; i < pw.length(); i++) {
            frame[8 + i] = (byte) pw.charAt(i);
        }
        // Position picks byte 7; a value outside 0 to 3 leaves byte 7 as initialised, and the
        // frame is still sent.
        switch (position) {
            case 0:
                //撤防
                frame[7] = 0x33;
                break;
            case 1:
                //查询状态
                frame[7] = 0x34;
                break;
            case 2:
                //在家
                frame[7] = 0x32;
                break;
            case 3:
                //离家
                frame[7] = 0x31;
                break;
        }
        Log.i("test", "发出的数组:" + StringUtil.foramtByteArray(frame));
        // sn must parse as a long; the packet goes out with type 5 to that ident.
        commWiFiKit.macbeeSendDevelopPkt(5, Long.valueOf(sn), frame);

        ToastUtil.showToast(this, getString(R.string.sending));
    }

    @Override
    protected void developCallBack(int type, long ident, byte[] pbuf) {
        super.developCallBack(type, ident, pbuf);

        Log.i("wifi_test", "GSM:" + StringUtil.bytesToHex(pbuf));
        StringBuilder sb = new StringBuilder();
        // Types 7 and 8 only append text to sb; no state or UI changes follow.
        if (type == 7) {
            sb.append("MacBee Cache, type:").append(type)
                    .append(", ident:").append(ident).append("\n");

        } else if (type == 8) {
            String message = new String(pbuf);
            LogHelp.logDebug("Recv Alarm Message ： " + message);
            sb.append("报警Recv, type:").append(type)
                    .append(", ident:").append(ident).append("\n");

        } else {
            sb.append("正常Recv, type:").append(type)
                    .append(", ident:").append(ident).append("\n");
            // An empty reply or one whose first byte is 0x92 is ignored; the rest are inspected
            // only when byte 2 is 0x91.
            if (pbuf.length == 0) return;
            if ((pbuf[0] & 0xFF) == 0x92) {
                return;

            } else {
                Log.i("wifi_test", "收到的数组:" + StringUtil.bytesToHex(pbuf));
                if (pbuf[2] == (byte) 0x91) {
                    // Byte 3 is read as a length field and byte 4 as a flag, so the reply needs at
                    // least six bytes when the flag is 1 and five otherwise.
                    int length = pbuf[3] & 0xff;
                    // Flag 1: byte 5 goes to pgHandler as what 2 after one second.
                    if ((pbuf[4] & 0xff) == 1) {
                        int code = pbuf[5] & 0xff;
                        Message message = new Message();
                        message.what = 2;
                        message.obj = code;
                        pgHandler.sendMessageDelayed(message, 1000);
                    } else {
                        if (length == 4) {
                            // Example: a first byte of 0x23 gives 35 % 16 = 3, which showArmState
                            // shows as pager01_strings01.
                            arm_state = (pbuf[0] & 0xff) % 16;
                            progressDialog.cancel();
                            showArmState();
                            ToastUtil.showToast(this, getString(R.string.send_successful));
                        } else {
                            // Any other length sends pgHandler what 1 after one second, leaving
                            // the progress dialog open.
                            pgHandler.sendEmptyMessageDelayed(1, 1000);
                        }

                    }

                }
            }
        }

    }

    private void showArmState() {
        // Builds a new dialog only when none is showing, so repeated replies do not stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = View.inflate(this, R.layout.layout_dialog_arm_state, null);
            TextView tv_state = view.findViewById(R.id.tv_state);
            TextView tv_ok = view.findViewById(R.id.tv_ok);
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses through the field, which holds this dialog once builder.show
                    // returns.
                    dialog.dismiss();
                }
            });
            // Values other than 1, 2 and 3 leave the text from the layout unchanged.
            switch (arm_state) {
                case 1:
                    tv_state.setText(getString(R.string.pager01_strings04));
                    break;
                case 2:
                    tv_state.setText(getString(R.string.pager01_strings03));
                    break;
                case 3:
                    tv_state.setText(getString(R.string.pager01_strings01));
                    break;
            }
            builder.setView(view);
            builder.setCancelable(true);
            dialog = builder.show();
            // The width is set after show, when the window exists; on a 1080-pixel screen it
            // becomes 720.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = screenWidth * 2 / 3;
            dialog.getWindow().setAttributes(params);

        }

    }

    private void initData() {
        Log.i("123", "initView:GSMActivity" + screenWidth + "..." + screenHeigh);
        // List order is page order, so index 0 is Pager01 and the PAGER extra counts from there.
        ArrayList<BasePager> list = new ArrayList<>();
        //一区
        Pager01 pager01 = new Pager01(this, screenWidth, screenHeigh, host, dao, id);

        //二区
        Pager02 pager02 = new Pager02(this, screenWidth, screenHeigh, host, dao, id);

        //三区
        Pager03 pager03 = new Pager03(this, screenWidth, screenHeigh, host, dao, id);
        list.add(pager01);
        list.add(pager02);
        list.add(pager03);
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(list);
        vp_gsm.setAdapter(pagerAdapter);
        vp_gsm.setCurrentItem(pager);
        tv_tittle.setText(alias);

        //小红点
        for (int i = 0; i < 3; i++) {
            // One gray dot per page, 20 pixels apart after the first; the red dot moves over them.
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.shape_point_gray);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
                    .LayoutParams
                    .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                params.leftMargin = 20;
            }
            imageView.setLayoutParams(params);
            ll_container.addView(imageView);
        }
        vp_gsm.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The red dot follows the swipe: with mPointDis 40, page 1 and offset 0.5 the
                // margin is 40 × 0.5 + 40 × 1 = 60.
                int left = (int) (mPointDis * positionOffset) + mPointDis * position;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_red_point
                        .getLayoutParams();
                params.leftMargin = left;
                iv_red_point.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        //布局完成后计算小红点间距并定位
        iv_red_point.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the measurement run once; getLeft values are
                // valid only after layout, which is why the distance is taken in this callback.
                iv_red_point.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Needs at least two dots, which the loop above guarantees with three.
                mPointDis = ll_container.getChildAt(1).getLeft() - ll_container.getChildAt(0)
                        .getLeft();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_red_point
                        .getLayoutParams();
                // Places the red dot over the starting page, e.g. page 2 with distance 40 gives
                // margin 80.
                params.leftMargin = mPointDis * pager;
                iv_red_point.setLayoutParams(params);
            }
        });


    }


    private void initView() {
        rl_tittle = findViewById(R.id.rl_tittle);
        TextView tv_back = findViewById(R.id.tv_back);
        fl_back = findViewById(R.id.fl_back);
        tv_tittle = findViewById(R.id.tv_tittle);
        vp_gsm = findViewById(R.id.vp_gsm);
        ll_container = findViewById(R.id.ll_container);
        iv_red_point = findViewById(R.id.iv_red_point);
        ImageView iv_history = findViewById(R.id.iv_history);
        tv_back.setOnClickListener(this);
        iv_history.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_history:
                dialogShow();
                break;
            // The popup's ll_child_set row opens HistoryActivity and ll_child_del opens
            // PushActivity, each with the same Host and the forward animation.
            case R.id.ll_child_set:
                popupWindow.dismiss();
                Intent intentHistory = new Intent(this, HistoryActivity.class);
                Bundle bundleHistory = new Bundle();
                bundleHistory.putParcelable("Host", host);
                intentHistory.putExtras(bundleHistory);
                startActivity(intentHistory);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                break;
            case R.id.ll_child_del:
                popupWindow.dismiss();
                Intent intent = new Intent(this, PushActivity.class);

                Bundle bundle = new Bundle();
                bundle.putParcelable("Host", host);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        // Only the first requested permission decides. If it is denied, or the request was
        // cancelled and no result came back, the screen closes.
        if (requestCode == SMS_PERMISSION_REQUEST_CODE && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            ToastUtil.showToast(this, getString(R.string.permission_denied));
            finish();
            overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackDown() {
        super.onBackDown();
        // Closes with the back animation, the same one used when permission is denied.
        finish();
        overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
    }

    public void dialogShow() {
        // A new menu view is inflated on each call, while the PopupWindow is built only on the
        // first call, from that first view.
        view_pop = LayoutInflater.from(this).inflate(R.layout.pop_menu, null);
        LinearLayout ll_child_set = view_pop.findViewById(R.id.ll_child_set);
        LinearLayout ll_child_del = view_pop.findViewById(R.id.ll_child_del);

        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        if (popupWindow == null) {
            // Focusable popup one third of the screen wide; the x offset of two thirds puts it
            // against the right edge, e.g. 360 wide at 720 on a 1080-pixel screen.
            popupWindow = new PopupWindow(view_pop, (width / 3), WindowManager.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
        popupWindow.showAsDropDown(rl_tittle, (width / 3) * 2, 0);




        ll_child_set.setOnClickListener(this);
        ll_child_del.setOnClickListener(this);
        // fl_back is shown while the popup is open and hidden again when it is dismissed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                fl_back.setVisibility(View.GONE);
            }
        });

        fl_back.setVisibility(View.VISIBLE);


    }
}
