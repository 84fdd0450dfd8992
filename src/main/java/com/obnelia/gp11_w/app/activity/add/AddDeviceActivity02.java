/*
 * Lets the user give a device an alias, number and password and stores them in the "host" table
 * through dao. Modules 0 and 2 insert a new row for the SN extra, and module 1 updates the row of
 * the Host passed as a parcelable extra. onCreate must read module and host before initView,
 * because initView fills the form from host in edit mode. On save, the alias, the password length
 * and the alias's uniqueness are checked in that order. A failed check shows a toast and keeps the
 * screen open, and every passed check ends with the screen closing.
 */
package com.obnelia.gp11_w.app.activity.add;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obnelia.gp11_w.app.MyApplication;
import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.BaseActivity;
import com.obnelia.gp11_w.app.bean.Host;
import com.obnelia.gp11_w.app.db.dao.DeviceDao;
import com.obnelia.gp11_w.app.utils.ToastUtil;

/**
 * 设备名称  等信息
 * 数据存储使用 sqlite, DeviceDao 为sqlite增删改查工具类
 * 数据存储的列 `_id`, `alias`, `number`, `pw`, `sn` 自然序列号 名称 编号 密码 系列号
 *
 * 表名为 "host"; module 0 新建 1 编辑; Host 实体类
 */

public class AddDeviceActivity02 extends BaseActivity implements View.OnClickListener {
    /**
     * Saves a new device (module 0, or 2 when already added to the kit) or edits a stored Host
     * (module 1) in the "host" table.
     */
    private EditText et_alias, et_number, et_pw;

    /**
     * In edit mode, alias, number and pw keep the values the form started with, so onClick can
     * tell which columns changed. In the other modes they stay null.
     */
    private String alias, number, pw, sn;
    private Host host;
    private int module;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device02);
        Intent intent = getIntent();
        // Without the extra, module is -1. Only 0, 1 and 2 lead to a write on save.
        module = intent.getIntExtra("Module", -1);
        // host is only read when module is 1, and initView uses it without a null check, so edit
        // mode needs the Host extra.
        host = intent.getParcelableExtra("Host");
        sn = intent.getStringExtra("SN");
        initView();
        // dao is only used in onClick, so creating it after initView still has it ready before any
        // save.
        dao = new DeviceDao(this);
    }

    private void initView() {
        TextView tv_back = findViewById(R.id.tv_back);
        et_number = findViewById(R.id.et_number);
        et_pw = findViewById(R.id.et_pw);
        et_alias = findViewById(R.id.et_alias);
        TextView tv_start_add = findViewById(R.id.tv_start_add);
        TextView tv_tittle = findViewById(R.id.tv_tittle);
        tv_back.setOnClickListener(this);
        tv_start_add.setOnClickListener(this);
        if (module == 1) {//编辑
            tv_tittle.setText(R.string.edit);
            alias = host.getAlias();
            number = host.getNumber();
            pw = host.getPw();
            et_alias.setText(alias);
            et_pw.setText(pw);
            et_number.setText(number);
            tv_start_add.setText(getString(R.string.OK));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                break;
            case R.id.tv_start_add:
                String newAlias = et_alias.getText().toString();
                // Number and password are trimmed but the alias is not, so an alias with
                // surrounding spaces is stored and compared exactly as typed.
                String newNumber = et_number.getText().toString().trim();
                String newPw = et_pw.getText().toString().trim();
                if (TextUtils.isEmpty(newAlias)) {
                    ToastUtil.showToast(this, getString(R.string.to_add_01));
                } else if (TextUtils.isEmpty(newPw)) {
                    ToastUtil.showToast(this, getString(R.string.to_add_03));
                } else if (newPw.length() < 4 || newPw.length() > 6) {
                    ToastUtil.showToast(this, getString(R.string.to_add_04));
                } else {
                    // Looks up the sn stored for a row with this alias. An alias "Kitchen" held by
                    // sn "A1" blocks a save with sn "B2". An alias held by the same sn, or not
                    // stored at all, is let through.
                    String daoSn = dao.findValue(newAlias, "alias", "sn", "host");
                    if (daoSn != null && !TextUtils.equals(daoSn, sn)) {
                        ToastUtil.showToast(this, getString(R.string.to_add_02));
                    } else {
                        switch (module) {
                            case 0:
                            case 2:
                                // A result of -1 from dao.add is taken as a failed insert, and any
                                // other value as success.
                                long rowId = dao.add(newAlias, newNumber, newPw, sn);
                                // The kit add runs whether or not the insert worked, and its
                                // result is not checked. Module 2 is in the kit already:
                                // AddDeviceActivity added it.
                                if (module == 0)
                                    MyApplication.getKit().macbeeAddDevice(sn, "123456");
                                if (rowId != -1) {
                                    ToastUtil.showToast(this, getString(R.string.add_success));
                                } else {
                                    ToastUtil.showToast(this, getString(R.string.add_error));
                                }
                                break;
                            case 1:
                                // Edit mode writes only the columns whose value changed, with one
                                // updateValue call per column keyed by host's _id. When nothing
                                // changed, nothing is written but the screen still closes.
                                if (TextUtils.equals(alias, newAlias) && TextUtils.equals(number, newNumber) && TextUtils.equals(pw, newPw)) {

                                } else {
                                    if (!TextUtils.equals(alias, newAlias))
                                        dao.updateValue(host.getId(), "_id", newAlias, "alias", "host");
                                    if (!TextUtils.equals(number, newNumber))
                                        dao.updateValue(host.getId(), "_id", newNumber, "number", "host");
                                    if (!TextUtils.equals(pw, newPw))
                                        dao.updateValue(host.getId(), "_id", newPw, "pw", "host");
                                }
                                break;
                        }
                        // Reached on every save path, including a failed insert and module values
                        // other than 0, 1 and 2.
                        finish();
                        overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                    }
                }
                break;
        }
    }
}
