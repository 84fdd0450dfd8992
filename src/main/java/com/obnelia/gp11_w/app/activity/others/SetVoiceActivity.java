/*
 * Shows a voice recipient's phone and alias from the "Phone" extra and, on leaving, returns the
 * edited VPhone as the activity result. The comparison is in the finish override, so it covers the
 * on-screen back button and any other exit that calls finish.
 */
package com.obnelia.gp11_w.app.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.BaseActivity;
import com.obnelia.gp11_w.app.bean.VPhone;

/**
 * 修改语音接收人某项属性类
 */
public class SetVoiceActivity extends BaseActivity implements View.OnClickListener{
    private TextView et_phone;
    private TextView et_name;
    private VPhone vPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_voice);
        vPhone = (VPhone) getIntent().getParcelableExtra("Phone");

        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    private void initView() {
        TextView tv_back = findViewById(R.id.tv_back);
        et_phone = findViewById(R.id.et_phone);
        et_name = findViewById(R.id.et_name);
        // Null or empty values leave the fields at their layout defaults.
        if (!TextUtils.isEmpty(vPhone.getAlias())){
            et_name.setText(vPhone.getAlias());
        }
        if (!TextUtils.isEmpty(vPhone.getPhone())){
            et_phone.setText(vPhone.getPhone());
        }
        tv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }


    @Override
    public void finish() {
        String phone = et_phone.getText().toString();
        String alias = et_name.getText().toString();
        Log.i("SetVoiceActivity","phone:" + phone +
                "..getPhone:" + vPhone.getPhone() +
                "..alias:" + alias +
                "..getAlias:" + vPhone.getAlias());
        // A difference in either field rewrites both fields and sets RESULT_OK; with no difference
        // no result is set and the caller gets RESULT_CANCELED. Under TextUtils.equals, a null
        // stored value against an empty field counts as a difference.
        if (!TextUtils.equals(phone,vPhone.getPhone())
                || !TextUtils.equals(alias,vPhone.getAlias())){
            vPhone.setPhone(phone);
            vPhone.setAlias(alias);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("Phone", vPhone);
            intent.putExtras(bundle);
            setResult(RESULT_OK,intent);
        }
        super.finish();
        overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
    }
}
