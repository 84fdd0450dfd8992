/*
 * Takes a serial number and password from the form, asks the kit held by MyApplication to add that
 * device, and on a handle of zero or more passes the serial, password, handle and module 2 to
 * AddDeviceActivity02, then closes itself. A negative handle shows a failure toast and leaves the
 * form open for another try. callback turns kit events into toasts. Online and offline events
 * count as success. A login error counts as success only when its error number is
 * KitRs.MACBEE_ERR_OFFLINE.
 */
package com.obnelia.gp11_w.app.activity.add;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnezo.utils.LogHelp.LogHelp;
import com.ixnezo.wukit.kits.KitRs;
import com.ixnezo.wukit.kits.clibevent.BaseEventMapper;
import com.obnelia.gp11_w.app.MyApplication;
import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.BaseActivity;
import com.obnelia.gp11_w.app.bean.Host;
import com.obnelia.gp11_w.app.utils.ToastUtil;

public class AddDeviceActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_sn, et_pw;

    private String alias, number, pw;
    private Host host;
    /**
     * handle keeps the kit's result from the last add attempt, where a value below zero means the
     * add was refused.
     */
    private int module, handle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        initView();
    }

    private void initView() {
        TextView tv_back = findViewById(R.id.tv_back);
        et_sn = findViewById(R.id.et_sn);
        et_pw = findViewById(R.id.et_pw);
        TextView tv_start_add = findViewById(R.id.tv_start_add);

        tv_back.setOnClickListener(this);
        tv_start_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                break;
            case R.id.tv_start_add://添加键
                String sn = et_sn.getText().toString();
                String pw = et_pw.getText().toString();
                // Both fields must be non-empty. A blank serial or password only shows the add_sn
                // prompt and no kit call is made.
                if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(pw)) {
                    ToastUtil.showToast(this, getString(R.string.add_sn));
                } else {
                    // The returned handle picks the path: below zero stays here with a failure
                    // toast, and zero or above moves on to the naming screen.
                    handle = MyApplication.getKit().macbeeAddDevice(sn, pw);//adddevice
                    if (handle < 0) {
                        Toast.makeText(this, "add dev failed", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(this, AddDeviceActivity02.class);
                        intent.putExtra("SN", sn);
                        intent.putExtra("PW", pw);
                        intent.putExtra("Handle", handle);
                        // Module 2: AddDeviceActivity02 saves it without adding it to the kit again.
                        intent.putExtra("Module", 2);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        // Finishing after startActivity takes this form off the back stack, so
                        // going back from the naming screen does not return here.
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Online and offline both show success. For a login error, only MACBEE_ERR_OFFLINE is treated
     * as success, and only that branch closes the screen. Any other error number is shown in the
     * toast and the form stays open.
     */
    public void callback(int skdEvent, int obj_handle, int err_no) {
        LogHelp.logDebug("xxxddd add dev event = " + skdEvent + " errno = " + err_no);
        switch (skdEvent) {
            case BaseEventMapper.UE_OFFLINE:
            case BaseEventMapper.UE_ONLINE:
                Toast.makeText(AddDeviceActivity.this, "add dev success", Toast.LENGTH_LONG).show();
                break;
            case BaseEventMapper.UE_LOGIN_ERROR:
                if (err_no == KitRs.MACBEE_ERR_OFFLINE) {
                    Toast.makeText(AddDeviceActivity.this, "add dev success", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(AddDeviceActivity.this, "add dev faild, errno = " + err_no, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }
}
