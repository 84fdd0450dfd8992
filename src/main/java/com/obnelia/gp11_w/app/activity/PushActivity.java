/*
 * Shows one switch for the push setting and keeps it in the shared preferences under "isPush",
 * which is read when the screen opens and written on every toggle. The back text closes the screen
 * with a reverse transition.
 */
package com.obnelia.gp11_w.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.db.dao.DeviceDao;
import com.obnelia.gp11_w.app.view.SwitchView;

public class PushActivity extends BaseActivity implements View.OnClickListener {

    private SwitchView sw;
    private boolean isPush;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_push);
        // With no saved value the setting counts as on.
        isPush = sph.getBoolean("isPush", true);
        dao = new DeviceDao(PushActivity.this);
        initView();
    }

    private void initView() {
        TextView tv_back = findViewById(R.id.tv_back);
        sw = findViewById(R.id.sw);

        if (isPush) {
            sw.toggleSwitch(true);

        } else {
            sw.toggleSwitch(false);
        }

        // The listener sets the switch to the new state and saves it at once, so the preference
        // always matches the switch.
        sw.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                sw.toggleSwitch(true);
                sph.putBoolean("isPush",true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                sw.toggleSwitch(false);
                sph.putBoolean("isPush",false);
            }
        });

        tv_back.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                break;
        }
    }

}
