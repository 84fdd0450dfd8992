/*
 * Lets the user edit a message recipient's phone, alias and three on/off flags, loaded from the
 * "SMS" extra. Nothing is saved while the screen is open. The finish override compares the fields
 * with the original values and, if any differ, returns the updated Sms under the same key with
 * RESULT_OK. Because the check is in finish, it runs for the on-screen back button and for any
 * other exit that calls finish.
 */
package com.obnelia.gp11_w.app.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.BaseActivity;
import com.obnelia.gp11_w.app.bean.Sms;
import com.obnelia.gp11_w.app.utils.SetTypeUtil;

/**
 * 修改短信接收人某项属性类
 */
public class SetSmsActivity extends BaseActivity implements View.OnClickListener {
    private TextView et_phone;
    private TextView et_name;
    private Switch sw01;
    private Switch sw02;
    private Switch sw03;
    private Sms sms;
    /**
     * Original three-character flag string, kept to compare against the switches when finishing.
     */
    private String status;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_sms);
        sms = (Sms) getIntent().getParcelableExtra("SMS");

        status = sms.getStatus();
        initView();
    }

    private void initView() {
        TextView tv_back = findViewById(R.id.tv_back);
        et_phone = findViewById(R.id.et_phone);
        et_name = findViewById(R.id.et_name);
        sw01 = findViewById(R.id.sw01);
        sw02 = findViewById(R.id.sw02);
        sw03 = findViewById(R.id.sw03);

        // Null or empty values leave the fields at their layout defaults.
        if (!TextUtils.isEmpty(sms.getAlias())) {
            et_name.setText(sms.getAlias());
        }
        if (!TextUtils.isEmpty(sms.getPhone())) {
            et_phone.setText(sms.getPhone());
        }
        SetTypeUtil.setSwitches(status, sw01, sw02, sw03, null, null, null, false);

        tv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        boolean isChange = false;
        String phone = et_phone.getText().toString();
        String alias = et_name.getText().toString();
        //switch对应的状态
        StringBuilder newStatus = new StringBuilder();
        // TextUtils.equals treats null and "" as different, so an empty field against a null
        // stored phone counts as a change.
        if (!TextUtils.equals(phone, sms.getPhone())) {//电话号码改变
            sms.setPhone(phone);
            isChange = true;
        }
        if (!TextUtils.equals(alias, sms.getAlias())) {//别名改变
            sms.setAlias(alias);
            isChange = true;
        }
        // Flags are rebuilt in sw01, sw02, sw03 order; for example, only sw02 on gives "010".
        if (sw01.isChecked()) {
            newStatus.append("1");
        } else {
            newStatus.append("0");
        }
        if (sw02.isChecked()) {
            newStatus.append("1");
        } else {
            newStatus.append("0");
        }
        if (sw03.isChecked()) {
            newStatus.append("1");
        } else {
            newStatus.append("0");
        }
        // TextUtils.equals compares the builder's characters with the string, so equal content
        // counts as unchanged.
        if (!TextUtils.equals(newStatus, status)) { //开关的状态改变
            sms.setStatus(newStatus.toString());
            isChange = true;
        }
        // With no change no result is set, so the caller gets the default RESULT_CANCELED.
        if (isChange) { //如果改变了就将改变的sms返回
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("SMS", sms);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        super.finish();
        overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
    }
}
