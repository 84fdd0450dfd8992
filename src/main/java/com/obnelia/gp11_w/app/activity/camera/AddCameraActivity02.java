/*
 * Second step of adding a camera: shows a looping frame animation from a drawable resource and
 * asks for all manifest permissions. Both permission results are ignored. Back finishes with the
 * back transition. Next opens AddCameraActivity03 and finishes this screen, so it leaves the back
 * stack.
 */
package com.obnelia.gp11_w.app.activity.camera;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.BaseActivity;
import com.obnelia.gp11_w.app.runtimepermissions.PermissionsManager;
import com.obnelia.gp11_w.app.runtimepermissions.PermissionsResultAction;
import com.obnelia.gp11_w.app.utils.MyAnimationDrawable;

public class AddCameraActivity02 extends BaseActivity implements View.OnClickListener {//第二步开始添加摄像头（检查有没有电，电池是不是安装好，信号灯有没有闪烁）。状态动画
    private AnimationDrawable an;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //请求去掉标题栏
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_camera03);
        // Both callbacks are empty, so the flow continues whether permissions are granted or
        // denied.
        PermissionsManager.getInstance()
                .requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(String permission) {
                    }
                });
        TextView tv_back = findViewById(R.id.tv_back);
        TextView tv_next = findViewById(R.id.tv_next);
        ImageView animationIV = findViewById(R.id.animationIV);
        starAn(animationIV);
        tv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    private void starAn(final ImageView animationIV) {
        // The second callback calls starAn again with the same view, so every time it runs the
        // frame animation is started anew and keeps looping while the screen is shown.
        MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.animation_camera, animationIV, new Runnable() {
            @Override
            public void run() {

            }
        }, new Runnable() {
            @Override
            public void run() {
                starAn(animationIV);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                break;
            case R.id.tv_next:
                Intent intent = new Intent(this, AddCameraActivity03.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
