/*
 * Shows the main screen: a splash image that fades out, a list of stored gateway hosts and
 * cameras, and a button that opens a dialog leading to the add-device screens. onCreate makes or
 * loads a per-install user name, starts the camera account login, builds the views and list, then
 * plays the splash animation after a delay. Each onResume rebuilds the host and camera lists from
 * DeviceDao, matching the kit's current device handles to hosts by serial number and storing
 * changed handles back. Kit events are registered in onResume and unregistered in onStop, and
 * logout, modify or login-error events trigger the same rebuild.
 */
package com.obnelia.gp11_w.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnezo.utils.LogHelp.LogHelp;
import com.ixnezo.wukit.kits.clibevent.BaseEventMapper;
import com.obnelia.gp11_w.app.MyApplication;
import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.add.AddDeviceActivity;
import com.obnelia.gp11_w.app.activity.add.ConfigureDeviceActivity;
import com.obnelia.gp11_w.app.activity.add.WlanDevicesActivity;
import com.obnelia.gp11_w.app.activity.camera.AddCameraActivity;
import com.obnelia.gp11_w.app.activity.camera.P2PListener;
import com.obnelia.gp11_w.app.activity.camera.SettingListener;
import com.obnelia.gp11_w.app.activity.password.PassWordActivity;
import com.obnelia.gp11_w.app.adapter.MyRecyclerLinerAdapter;
import com.obnelia.gp11_w.app.bean.Camera;
import com.obnelia.gp11_w.app.bean.Host;
import com.obnelia.gp11_w.app.db.dao.DeviceDao;
import com.obnelia.gp11_w.app.runtimepermissions.PermissionsManager;
import com.obnelia.gp11_w.app.runtimepermissions.PermissionsResultAction;
import com.obnelia.gp11_w.app.utils.DensityUtil;
import com.obnelia.gp11_w.app.utils.FastBlurUtil;
import com.libhttp.entity.LoginResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseDevelopActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";

    protected int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 2;
    private MyRecyclerLinerAdapter adapter;
    private RecyclerView rcv_test;
    /**
     * The adapter is given this list, so refreshUser clears and refills it in place rather than
     * assigning a new list; the same holds for cameras.
     */
    private List<Host> list;
    private List<Camera> cameras;
    private AlertDialog dialog;
    private AnimationSet set;
    private ImageView iv_splash;
    private boolean isLogin;
    private String userName;
    private ArrayList<Integer> handles;

    /**
     * Only message 0 is handled; onCreate posts it 2000 ms after start, by which time setAnimation
     * has already built set.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    iv_splash.startAnimation(set);
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String permission) {
            }
        });

        // An empty stored name means none has been made yet; the one built below is saved so later
        // starts reuse it.
        userName = sph.getString("userName", "");
        if (TextUtils.isEmpty(userName)) {
            int uid = android.os.Process.myUid();
            Log.i(TAG, "onCreate:手机UID:" + uid);
            long now = System.currentTimeMillis();
            // uid and now are added as numbers first and the sum is then appended to the empty
            // string, e.g. uid 10086 and now 5000 give "15086".
            userName += (uid + now);
            sph.putString("userName", userName);
        }

        try {
            // subscriberListener is a field initialised when the object is built, so it already
            // exists here; the result arrives later in its onNext.
            HttpSend.getInstance().SpecialEmailLogin(userName, subscriberListener);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // dao must exist before initData and refreshUser read hosts and cameras from it.
        dao = new DeviceDao(MainActivity.this);
        isMain = true;
        initView();
        initData();
        setAnimation();
        // The splash stays fully visible for 2000 ms, then the 1500 ms animation runs and hides
        // it, about 3.5 s in all.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUser();
        // Events from UE_BEGIN to UE_END are delivered to callback until onStop unregisters them.
        MyApplication.getKit().macbeeRegisterEvent(BaseEventMapper.UE_BEGIN, BaseEventMapper.UE_END, 0, MainActivity.this);
    }

    private void refreshUser() {
        // Handles come from the kit's current session and may differ from the handle saved with
        // each host.
        handles = MyApplication.getKit().macbeeGetAllDevHandles();

        list.clear();
        List<Host> hosts = dao.findAllHost();
        for (Host host : hosts) {
            list.add(host);
        }
       if(list.size()!=0){

           // With no handles in the kit, each stored host's sn is passed to macbeeAddDevice.
           if (handles.size() == 0) {
               for (Host host : list) {
                   MyApplication.getKit().macbeeAddDevice(host.getSn(), "123456");
               }
           }

           // For each handle, the first host whose sn equals the kit's sn for that handle gets the
           // handle and online state; hosts with no matching handle keep their stored values.
           for (int i = 0; i < handles.size(); i++) {
               Integer dev_handle = handles.get(i);
               Log.i(TAG, "dev_handle:" + dev_handle);
               boolean isOnline = MyApplication.getKit().macbeeIsOnline(dev_handle);
               String sn = String.valueOf(MyApplication.getKit().macbeeGetSn(dev_handle));
               for (int j = 0; j < list.size(); j++) {
                   Host host = list.get(j);
                   String hostSn = host.getSn();
                   if (TextUtils.equals(sn, hostSn)) {

                       //根据sn找到原来的handle替换成新的handle
                       if (!TextUtils.equals(host.getHandle(), String.valueOf(dev_handle))) {
                           Log.i(TAG, "dev_handle:跟新的handle:" + dev_handle);
                           host.setHandle(String.valueOf(dev_handle));
                           // Writes the new handle to the host table row whose sn matches, so the
                           // next load starts from it.
                           dao.updateValue(hostSn, "sn", String.valueOf(dev_handle), "handle", "host");
                       }
                       // Online state is kept as the string "1" or "0" on the host.
                       if (isOnline) {
                           host.setOnline("1");
                       } else {
                           host.setOnline("0");
                       }
                       break;
                   }
               }
           }
       }

        cameras.clear();
        List<Camera> cams = dao.findAllCamera();
        for (Camera cam : cams) {
            cameras.add(cam);
        }
        // onResume runs after onCreate, so the adapter from initData normally exists here and only
        // needs notifying.
        if (adapter == null) {
            adapter = new MyRecyclerLinerAdapter(this, list, MyApplication.getKit(), cameras);
            rcv_test.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackDown() {
        finish();
    }

    private void initData() {
        rcv_test.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_test.setLayoutManager(mLayoutManager);

        list = new ArrayList<>();
        cameras = new ArrayList<>();
        // The lists read from dao replace the empty ones just made; refreshUser later keeps these
        // same objects.
        list = dao.findAllHost();
        cameras = dao.findAllCamera();

        //设置适配器
        adapter = new MyRecyclerLinerAdapter(this, list, MyApplication.getKit(), cameras);//不更改list的引用，只改变list里面的值
        rcv_test.setAdapter(adapter);
    }

    private void initView() {
        LinearLayout activity_main = findViewById(R.id.activity_main);
        iv_splash = findViewById(R.id.iv_splash);
        rcv_test = findViewById(R.id.rcv_test);
        TextView bt_add = findViewById(R.id.bt_add);
        LinearLayout.LayoutParams params;
        ImageView iv_pw = findViewById(R.id.iv_pw);
        LinearLayout ll_rlv_parent = findViewById(R.id.ll_rlv_parent);
        iv_splash.setVisibility(View.VISIBLE);

        params = (LinearLayout.LayoutParams) ll_rlv_parent.getLayoutParams();
        // The list area takes two thirds of the screen height, e.g. 1920 px gives 1280 px.
        params.height = (screenHeigh * 2 / 3);
        ll_rlv_parent.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) bt_add.getLayoutParams();
        params.width = (screenWidth * 2 / 3);
        // The button is two thirds of the screen width and one fifth of that tall, e.g. 1080 px
        // wide gives 720 by 144 px.
        params.height = (params.width / 5);
        bt_add.setLayoutParams(params);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zone_back);
        // The background image is blurred with radius 15 before being set as the root layout's
        // background.
        Bitmap toBlur = FastBlurUtil.toBlur(bitmap, 15);
        activity_main.setBackground(new BitmapDrawable(toBlur));

        iv_pw.setOnClickListener(this);
        bt_add.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pw:
                Intent intent = new Intent(this, PassWordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                break;
            case R.id.bt_add:
                initDialog();
                break;
            // tv_dl01 to tv_dl04 get this listener only in initDialog, so dialog is already set
            // when these ids arrive. It is closed before the next screen starts.
            case R.id.tv_dl01:
                dialog.dismiss();
                startActivity(new Intent(this, AddDeviceActivity.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                break;
            case R.id.tv_dl02:
                dialog.dismiss();
                startActivity(new Intent(this, ConfigureDeviceActivity.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                break;

            case R.id.tv_dl03:
                dialog.dismiss();
                startActivity(new Intent(this, WlanDevicesActivity.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                break;

            case R.id.tv_dl04:
                dialog.dismiss();
                startActivity(new Intent(this, AddCameraActivity.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                break;
        }
    }

    public void initDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //绑定布局
        View dialogView = View.inflate(this, R.layout.layout_dialog_add, null);
        LinearLayout tv_dl01 = dialogView.findViewById(R.id.tv_dl01);
        LinearLayout tv_dl02 = dialogView.findViewById(R.id.tv_dl02);
        LinearLayout tv_dl03 = dialogView.findViewById(R.id.tv_dl03);
        LinearLayout tv_dl04 = dialogView.findViewById(R.id.tv_dl04);

        ImageView iv_dg04 = dialogView.findViewById(R.id.iv_dg04);
        // mutate gives this drawable its own state, so tinting it does not change other uses of
        // the same resource.
        Drawable originalBitmapDrawable = getResources().getDrawable(R.drawable.dg04).mutate();
        iv_dg04.setImageDrawable(DensityUtil.tintDrawable(originalBitmapDrawable,
                ColorStateList.valueOf(getResources().getColor(R.color.add_dg_color))));
        tv_dl01.setOnClickListener(this);
        tv_dl02.setOnClickListener(this);
        tv_dl03.setOnClickListener(this);
        tv_dl04.setOnClickListener(this);
        builder.setView(dialogView);
        //设置点击外部是否可消失
        builder.setCancelable(true);
        // The shown dialog is kept in the field so onClick can dismiss it when an option is
        // picked.
        dialog = builder.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // The dialog window is set to two thirds of the screen width after it is shown.
        attributes.width = screenWidth * 2 / 3;
        dialog.getWindow().setAttributes(attributes);


    }

    public void setAnimation() {

        // The image grows from 1.0 to 1.5 about its center. At the same time alpha drops to 0,
        // both over 1500 ms.
        ScaleAnimation animScale01 = new ScaleAnimation(1.0F, 1.5F, 1.0F, 1.5F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animScale01.setDuration(1500);
        animScale01.setFillAfter(true);

        AlphaAnimation animAlpha01 = new AlphaAnimation(1.0f, 0.0f);
        animAlpha01.setDuration(1500);
        animAlpha01.setFillAfter(true);


        set = new AnimationSet(true);
        set.addAnimation(animScale01);
        set.addAnimation(animAlpha01);
        // With fill-after on the set, the image stays scaled and transparent until onAnimationEnd
        // removes it from layout.
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE frees the splash image's space so the list below shows.
                iv_splash.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 监听程序内部回调信息
     *
     * @param skdEvent
     * @param obj_handle
     * @param err_no
     */
    @Override
    public void callback(int skdEvent, int obj_handle, int err_no) {
        LogHelp.logDebug("xxxddd sdk event = " + skdEvent + " hanlde = " + obj_handle + " errno = " + err_no);
        switch (skdEvent) {
            // Each of these events can change which devices exist or their state, so the lists and
            // handles are rebuilt.
            case BaseEventMapper.UE_LOGOUT:
            case BaseEventMapper.UE_MODIFY:
            case BaseEventMapper.UE_LOGIN_ERROR:
                refreshUser();
                break;
            /**
             * 以下是检测网关升级过程的信息，如果不关系网关升级动作，可不关注
             */
            case BaseEventMapper.UE_DEV_UPGRADE_READY:
                LogHelp.logInfo("zzzz upgrade  ready : " + skdEvent);
                break;
            case BaseEventMapper.UE_DEV_UPGRADE_PROGRESS:
                // For this event, err_no carries the upgrade progress, not an error.
                LogHelp.logInfo("zzzz upgrade  event = " + skdEvent + " progress = " + err_no);
                break;
            case BaseEventMapper.UE_RFGW_NOT_ALLOW_UPGRADE:
                LogHelp.logInfo("zzzz upgrade  not allow : " + skdEvent);
                // Shown when the gateway refuses an upgrade to the version it already runs.
                Toast.makeText(this, "网关不允许同一个版本升级", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the register call in onResume, so events reach callback only while the screen
        // is started.
        MyApplication.getKit().macbeeUnRegisterEvent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the kit's develop handler when this screen is destroyed.
        MyApplication.getKit().macbeeSetDevelopHandler(null);
    }

    /**
     * Handles the camera account login started in onCreate; only onNext acts, setting isLogin and
     * the P2P link.
     */
    SubscriberListener<LoginResult> subscriberListener = new SubscriberListener<LoginResult>() {
        @Override
        public void onError(String error_code, Throwable ex) {
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onNext(LoginResult loginResult) {
            switch (loginResult.getError_code()) {
                // Error code "0" is success; any other code takes the default branch and
                // disconnects.
                case "0":
                    Log.i("LoginActivity", "onNext:登录摄像头成功");

                    //摄像头登陆成功之后获取两个校验码
                    int code1 = Integer.parseInt(loginResult.getP2PVerifyCode1());
                    int code2 = Integer.parseInt(loginResult.getP2PVerifyCode2());


                    boolean connect = P2PHandler.getInstance().p2pConnect(loginResult.getUserID(), code1, code2);
                    if (connect == true) {
                        Log.i("splash", "摄像头登录成功");
                        // P2P init runs only after a successful connect, with the listeners that
                        // receive P2P and setting callbacks.
                        P2PHandler.getInstance().p2pInit(MediaPlayer.mContext, new P2PListener(), new SettingListener(MyApplication.app));

                        String userID = loginResult.getUserID();
                        // The camera user ID is stored under "CameraUserID" so other screens can
                        // read it from the preferences.
                        sph.putString("CameraUserID",userID);
                        isLogin = true;
                    } else {
                        isLogin = false;
                        P2PHandler.getInstance().p2pDisconnect();
                    }
                    break;
                default:
                    isLogin = false;
                    Log.i("LoginActivity", "onNext:登录摄像头失败");
                    P2PHandler.getInstance().p2pDisconnect();
                    break;
            }
        }
    };

}
