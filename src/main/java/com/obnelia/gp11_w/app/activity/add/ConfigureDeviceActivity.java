/*
 * Runs the smart-config scan that sends Wi-Fi credentials to a device. After the confirm radio
 * enables the start button, a valid SSID and password start macbeeStartSmartConfig for 180
 * seconds, while a Timer counts down and the scan icon spins. STATE is 0 when idle and SCAN while
 * scanning. It decides whether back closes the screen at once or first asks through the stop
 * dialog, which the up arrow also opens. Kit events reach callback between the register in onStart
 * and the unregister in onStop. SC_CONFIG_OK opens AddDeviceActivity02 for an unstored device, and
 * SC_CONFIG_FAIL resets the scan. Countdown expiry, a confirmed stop, and failure while scanning
 * each clear the animation, scroll back to the form and zero timerCount and STATE.
 */
package com.obnelia.gp11_w.app.activity.add;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixnezo.wukit.kitapis.KitConfigApi;
import com.ixnezo.wukit.kits.clibevent.BaseEventMapper;
import com.ixnezo.wukit.user.KitLanDev;
import com.obnelia.gp11_w.app.MyApplication;
import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.BaseDevelopActivity;
import com.obnelia.gp11_w.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ConfigureDeviceActivity extends BaseDevelopActivity implements View.OnClickListener {
    private static final int SCAN = 1;
    private static final int END = 0;
    private ImageView iv_scan, iv_scan02;
    /**
     * STATE starts at the int default 0, which is idle, and the code compares it against the
     * literal 0 as well as SCAN.
     */
    private int STATE;
    private LinearLayout ll_sv_scan;
    private ScrollView sv_configure;
    private TextView tv_start_add, count_down;
    private Timer timer;
    /**
     * timerCount is the number of seconds elapsed in the current scan, counted up by timerHandler.
     * The number shown is sacntime minus timerCount.
     */
    private int timerCount = 0;
    private RadioButton rb_confirm;
    private AlertDialog dialog;
    /**
     * isBack is set just before showDialog: true when back opened the dialog, false when the up
     * arrow did. Both the dialog text and tv_dg_ok read it.
     */
    private Boolean isBack;
    private EditText et_ssid, et_pw;
    /**
     * sacntime is the scan length in seconds. It is reset to 180 on every start and passed both to
     * the kit and to the countdown.
     */
    int sacntime;
    private RotateAnimation ra;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_device);
        if (!isOPen(getApplicationContext())) {        //检查GPS是否开启
            openGPS(getApplicationContext());
        }
        initView();
        initData();
    }

    private void initData() {
        // Consuming every touch stops the user from scrolling by hand. Only the code's scrollTo
        // and smoothScrollTo calls move between the top panel and the form that starts at
        // ll_sv_scan's height.
        sv_configure.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void wifiNext(String wifiSsid) {
        super.wifiNext(wifiSsid);
        et_ssid.setText(wifiSsid);
    }

    @Override
    public void onBackDown() {
        finish();
        overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
    }

    private void initView() {
        TextView tv_back = findViewById(R.id.tv_back);
        rb_confirm = findViewById(R.id.rb_confirm);
        ll_sv_scan = findViewById(R.id.ll_sv_scan);
        LinearLayout ll_sv_ssid = findViewById(R.id.ll_sv_ssid);
        RelativeLayout rl_scan_back = findViewById(R.id.rl_scan_back);
        tv_start_add = findViewById(R.id.tv_start_add);
        sv_configure = findViewById(R.id.sv_configure);
        ImageView iv_sv_up = findViewById(R.id.iv_sv_up);
        iv_scan = findViewById(R.id.iv_scan);
        iv_scan02 = findViewById(R.id.iv_scan02);

        et_ssid = findViewById(R.id.et_ssid);
        et_pw = findViewById(R.id.et_pw);
        count_down = findViewById(R.id.count_down);

        // Each of the two panels is made exactly one screen tall, so scrolling by ll_sv_scan's
        // height shows exactly the next panel. rl_scan_back becomes a square of screen width.
        setViewHeight(ll_sv_scan, screenHeigh, screenWidth);
        setViewHeight(ll_sv_ssid, screenHeigh, screenWidth);
        setViewHeight(rl_scan_back, screenWidth, screenWidth);
        //设置扫描图标的布局大小
        ViewGroup.LayoutParams lp = iv_scan.getLayoutParams();
        // The icon is a square of 60% of the screen width, so a 1080 px wide screen gives 648 px.
        // iv_scan02 is given the same LayoutParams object.
        lp.width = (int) (screenWidth * 0.6);
        lp.height = (int) (screenWidth * 0.6);
        iv_scan.setLayoutParams(lp);
        iv_scan02.setLayoutParams(lp);
        // The scroll is posted so that it runs after layout, when ll_sv_scan.getHeight() has its
        // measured value.
        sv_configure.post(new Runnable() {
            @Override
            public void run() {//滚动到初始位置
                sv_configure.scrollTo(0, ll_sv_scan.getHeight());
            }
        });
        rb_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the checked state is acted on here: it enables the start button.
                if (rb_confirm.isChecked()) {
                    tv_start_add.setEnabled(true);
                }
            }
        });
        tv_start_add.setOnClickListener(this);
        iv_sv_up.setOnClickListener(this);
        tv_back.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back to a screen that is mid-scan scrolls to the top panel, where the scan icon
        // is.
        if (STATE == SCAN) {
            sv_configure.smoothScrollTo(0, 0);
        }
        currenWifi();
        isRightWifi();
        // Events in the SC_BEGIN to SC_END range go to callback only while the screen is started.
        MyApplication.getKit().macbeeRegisterEvent(BaseEventMapper.SC_BEGIN, BaseEventMapper.SC_END, 0, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyApplication.getKit().macbeeUnRegisterEvent(this);
        // Stopping the screen also stops smart config on the kit. The Timer is cancelled only in
        // onDestroy, a confirmed stop, failure, or countdown expiry.
        MyApplication.getKit().macbeeStopSmartConfig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the Timer here stops its thread from posting ticks to timerHandler after the
        // screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        iv_scan.clearAnimation();
        timerCount = 0;
        ra = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // When idle, back closes at once. While scanning, it opens the stop dialog with
                // the back wording.
                switch (STATE) {
                    case 0:
                        this.finish();
                        overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                        break;
                    case SCAN:
                        isBack = true;
                        showDialog();
                        break;
                }
                break;
            case R.id.tv_start_add:
                String ssid = et_ssid.getText().toString();
                String pw = et_pw.getText().toString();
                // A scan starts only with a non-empty SSID, a non-empty password and the
                // isRightWifi flag set. Otherwise the entry_ssid prompt is shown and nothing
                // starts.
                if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(pw) && isRightWifi) {
                    sv_configure.smoothScrollTo(0, 0);
                    starAnimation(iv_scan);
                    STATE = SCAN;
                    sacntime = 180;
                    count_down.setText(String.valueOf(sacntime));
                    MyApplication.getKit().macbeeStartSmartConfig(ssid, pw, KitConfigApi.CONF_MODE_MUT, sacntime);
                    // Each start makes a new Timer, so a later cancel only affects the scan that
                    // is currently running.
                    timer = new Timer();
                    // Ticks once a second after a one-second delay. The timer thread only posts
                    // END, and timerHandler makes the view changes on the main thread.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timerHandler.sendEmptyMessage(END);
                        }
                    }, 1000, 1000);
                } else {
                    ToastUtil.showToast(this, getString(R.string.entry_ssid));
                }
                break;
            case R.id.tv_dg_cancel:
                dialog.dismiss();
                break;
            case R.id.tv_dg_ok:
                dialog.dismiss();
                // When back opened the dialog, confirming leaves the screen, and onStop then stops
                // smart config. When the up arrow opened it, confirming ends only the scan and
                // returns to the form.
                if (isBack) {
                    this.finish();
                    overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                } else {
                    iv_scan.clearAnimation();
                    sv_configure.smoothScrollTo(0, ll_sv_scan.getHeight());
                    STATE = 0;
                    if (timer != null) timer.cancel();
                    timerCount = 0;
                    MyApplication.getKit().macbeeStopSmartConfig();
                }
                break;
            case R.id.iv_sv_up:
                isBack = false;
                showDialog();
                break;
        }
    }


    @Override
    public void callback(int skdEvent, int obj_handle, int err_no) {
        switch (skdEvent) {
            case BaseEventMapper.SC_CONFIG_OK:
                // The configured device is found by matching obj_handle against the kit's LAN
                // list. A null list changes nothing: STATE, the timer and the animation stay as
                // they are.
                ArrayList<KitLanDev> lanDevs = MyApplication.getKit().macbeeGetLanDevInfo();

                if (lanDevs != null) {
                    STATE = 0;
                    boolean isExist = false;
                    for (KitLanDev lanDev : lanDevs) {
                        if (lanDev.handle == obj_handle) {
                            ToastUtil.showToast(this, getString(R.string.scanning_success));
                            Log.i("test", "callback:" + lanDev.dev_sn);
                            isExist = true;
                            // A device whose sn already has an alias in host is not offered for
                            // naming again, and this screen just closes.
                            if (dao.findValue(String.valueOf(lanDev.dev_sn), "sn", "alias", "host") != null) {//判断是否之前添加过
                                finish();
                            } else {
                                Intent intent = new Intent(this, AddDeviceActivity02.class);
                                intent.putExtra("SN", String.valueOf(lanDev.dev_sn));
                                // Module 0 makes AddDeviceActivity02 insert the row and also add
                                // the device to the kit itself.
                                intent.putExtra("Module", 0);
                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                                finish();
                            }
                            break;
                        }
                    }
                    // A list without the handle still ends the scan on this screen: the
                    // scanning_success02 toast is shown, then the screen closes.
                    if (!isExist) {
                        ToastUtil.showToast(this, getString(R.string.scanning_success02));
                        finish();
                        overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                    }
                }
                break;
            case BaseEventMapper.SC_CONFIG_FAIL:
                // The view reset runs only while a scan is active. The fail toast and the timer
                // cancel happen either way.
                if (STATE == SCAN) {//扫描失败则重置数据
                    sv_configure.smoothScrollTo(0, ll_sv_scan.getHeight());
                    iv_scan.clearAnimation();
                    ra = null;
                    timerCount = 0;
                    STATE = 0;
                }
                ToastUtil.showToast(this, getString(R.string.scanning_fail));
                if (timer != null) timer.cancel();
                break;
        }
    }

    private Handler timerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each tick counts up by one. With sacntime 180, tick 1 shows 179 and tick 180 shows
            // 0, and that tick ends the scan: it cancels the timer, clears the icon, shows the
            // form and stops smart config.
            timerCount++;
            count_down.setText((String.valueOf(sacntime - timerCount)));
            if (timerCount == sacntime) {
                STATE = 0;
                timer.cancel();
                iv_scan.clearAnimation();
                sv_configure.smoothScrollTo(0, ll_sv_scan.getHeight());
                STATE = 0;
                timerCount = 0;
                MyApplication.getKit().macbeeStopSmartConfig();
            }
            return false;
        }
    });


    public void showDialog() {//显示停止扫描的确认对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.layout_exit_scan, null);
        TextView tv_dg_cancel = view.findViewById(R.id.tv_dg_cancel);
        TextView tv_dg_ok = view.findViewById(R.id.tv_dg_ok);
        TextView tv_dl01 = view.findViewById(R.id.tv_dl01);
        tv_dg_cancel.setOnClickListener(this);
        tv_dg_ok.setOnClickListener(this);
        if (isBack) {
            tv_dl01.setText(getString(R.string.back_stop_scanning));
        } else {
            tv_dl01.setText(getString(R.string.stop_scanning));
        }
        builder.setView(view);
        builder.setCancelable(true);
        // The dialog's window exists once show() returns, so the width is set afterwards, at two
        // thirds of the screen: 1080 px gives 720 px. Each call replaces the dialog field, and the
        // dialog's two buttons go to this activity's onClick.
        dialog = builder.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = screenWidth * 2 / 3;
        dialog.getWindow().setAttributes(lp);
    }

    public void setViewHeight(View view, int height, int widgth) {//设置控件大小
        // Replaces the view's layout params with a fixed size in pixels. Note the argument order:
        // height comes first, then width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.height = height;
        lp.width = widgth;
        view.setLayoutParams(lp);
    }

    public void starAnimation(View view) {//设置动画
        // Turns from 360 to 0 degrees about the view's centre, which is counter-clockwise, one
        // turn per 1.2 s at a constant speed. It repeats until clearAnimation is called. ra is
        // kept so the reset paths can drop it.
        ra = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        ra.setDuration(1200);
        ra.setInterpolator(new LinearInterpolator());
        ra.setRepeatCount(Animation.INFINITE);
        view.startAnimation(ra);

    }
}
