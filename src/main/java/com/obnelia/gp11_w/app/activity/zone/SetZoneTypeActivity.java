/*
 * Lets the user pick one of eight zone types with radio buttons and returns the choice. The
 * incoming "type" extra, a decimal string "0" to "7", preselects the matching button. back() maps
 * the checked button back to the same string, sets it as a RESULT_OK result and finishes. Both the
 * back view and the system back key go through back().
 */
package com.obnelia.gp11_w.app.activity.zone;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.BaseActivity;

public class SetZoneTypeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Buttons in order: each typeNN stands for code NN minus one, so type01 is "0" and type08 is
     * "7".
     */
    private RadioButton type01, type02, type03, type04, type05, type06, type07, type08;
    /**
     * Holds the incoming code; back() overwrites it only when some button is checked.
     */
    private String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_zone_type);
        type = getIntent().getStringExtra("type");
        initView();
    }

    private void initView() {
        TextView tv_back = findViewById(R.id.tv_back);
        type01 = findViewById(R.id.type01);
        type02 = findViewById(R.id.type02);
        type03 = findViewById(R.id.type03);
        type04 = findViewById(R.id.type04);
        type05 = findViewById(R.id.type05);
        type06 = findViewById(R.id.type06);
        type07 = findViewById(R.id.type07);
        type08 = findViewById(R.id.type08);
        //显示当前type
        switch (Integer.parseInt(type)) {
            case 0:
                type01.setChecked(true);
                break;
            case 1:
                type02.setChecked(true);
                break;
            case 2:
                type03.setChecked(true);
                break;
            case 3:
                type04.setChecked(true);
                break;
            case 4:
                type05.setChecked(true);
                break;
            case 5:
                type06.setChecked(true);
                break;
            case 6:
                type07.setChecked(true);
                break;
            case 7:
                type08.setChecked(true);
                break;
        }
        tv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                back();
                break;
        }
    }

    private void back() {
        // Buttons are tested in order and the first checked one wins; if none is checked, type
        // keeps the value received, so the caller gets back the code it sent.
        if (type01.isChecked()) {
            type = "0";
        } else if (type02.isChecked()) {
            type = "1";
        } else if (type03.isChecked()) {
            type = "2";
        } else if (type04.isChecked()) {
            type = "3";
        } else if (type05.isChecked()) {
            type = "4";
        } else if (type06.isChecked()) {
            type = "5";
        } else if (type07.isChecked()) {
            type = "6";
        } else if (type08.isChecked()) {
            type = "7";
        }
        Intent intent = new Intent();
        intent.putExtra("type", type);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
    }

    @Override
    public void onBackPressed() {
        // back() sets the result and calls finish() before the default handling runs, so the
        // system back key also returns the choice.
        back();
        super.onBackPressed();
    }
}
