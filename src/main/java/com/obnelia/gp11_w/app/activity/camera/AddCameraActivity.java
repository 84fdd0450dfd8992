/*
 * First screen of adding a camera. Back closes it with the back animation. Next opens
 * AddCameraActivity02 with the forward animation and then closes this screen, so going back from
 * the next screen skips this one.
 */
package com.obnelia.gp11_w.app.activity.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.BaseActivity;

/**
 * Step one of adding a camera: Next moves on to AddCameraActivity02 and closes this screen.
 */
public class AddCameraActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set only after BaseActivity.onCreate, which prepares settings,
        // database and dialog but sets no view.
        setContentView(R.layout.activity_add_camera);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                // Called right after finish, so it sets the animation for this screen closing.
                overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                break;
            case R.id.tv_next:
                startActivity(new Intent(this, AddCameraActivity02.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                finish();
                break;
        }
    }
}
