/*
 * Opens a P2P call to one camera and shows its progress in tv_state. The receiver listens for the
 * two actions P2PListener broadcasts, and it is registered before call() so that early events
 * reach it. onDestroy calls reject() and unregisters the receiver, so nothing from this screen
 * stays registered after it closes.
 */
package com.obnelia.gp11_w.app.activity.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.BaseActivity;
import com.obnelia.gp11_w.app.bean.Camera;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PInterface;

/**
 * Watches one camera: calls it with its ID and password and shows the call's state, which
 * P2PListener broadcasts, over the video area.
 */
public class MonitoreActivity extends BaseActivity implements View.OnClickListener {
    private Camera camera;
    private TextView tv_state;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The ready broadcast carries no device ID, so it is shown whichever call it came
            // from.
            if (P2PListener.P2P_READY.equals(intent.getAction())) {
                tv_state.setText(R.string.camera_monitor_ready);
            } else if (camera.getID().equals(intent.getStringExtra("deviceId"))) {
                tv_state.setText(intent.getIntExtra("reason_code", 0) == P2PInterface.IP2P.REJECT_PASSWORD
                        ? R.string.camera_pwd_refused : R.string.camera_offline);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitore);
        camera = getIntent().getParcelableExtra("Camera");
        TextView tv_tittle = findViewById(R.id.tv_tittle);
        // An empty or null name falls back to "IPC", the same default that
        // CameraConnectionActivity stores.
        tv_tittle.setText(TextUtils.isEmpty(camera.getName()) ? "IPC" : camera.getName());
        tv_state = findViewById(R.id.tv_state);
        findViewById(R.id.tv_back).setOnClickListener(this);
        IntentFilter filter = new IntentFilter(P2PListener.P2P_READY);
        filter.addAction(P2PListener.P2P_REJECT);
        registerReceiver(receiver, filter);
        P2PHandler.getInstance().call(camera.getID(), camera.getPwd());
    }

    @Override
    public void onClick(View v) {
        finish();
        overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every close, including the back button, since onClick only finishes.
        P2PHandler.getInstance().reject();
        unregisterReceiver(receiver);
    }
}
