/*
 * Pairs a new camera by sound. The Wi-Fi name, password and auth mode from the starting intent are
 * played through SoundWaveManager, and the activity then waits for its ResultCallback. A result
 * cancels the pending timeout, saves a Camera row through dao and closes the screen. If the
 * timeout Runnable runs first, it shows a toast and closes instead. Both paths, and the back
 * button, leave through back(), and onDestroy stops the sending however the screen closed.
 */
package com.obnelia.gp11_w.app.activity.camera;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.jwkj.soundwave.SoundWaveManager;
import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.BaseActivity;
import com.obnelia.gp11_w.app.bean.Camera;
import com.obnelia.gp11_w.app.utils.ToastUtil;

/**
 * Sends the Wi-Fi name and password from AddCameraActivity03 to the camera by sound wave, then
 * stores the camera that reports its ID and goes back home. No answer within TIMEOUT ms fails.
 */
public class CameraConnectionActivity extends BaseActivity implements View.OnClickListener, SoundWaveManager.ResultCallback {
    /**
     * 60 * 1000 = 60000 ms, one minute, before the no-answer message appears.
     */
    private static final long TIMEOUT = 60 * 1000;
    /**
     * Created while the activity is constructed on the main thread, so the timeout Runnable also
     * runs there and may touch the UI.
     */
    private final Handler handler = new Handler();
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            ToastUtil.showToast(CameraConnectionActivity.this, getString(R.string.camera_no_answer));
            back();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_connection);
        findViewById(R.id.tv_back).setOnClickListener(this);
        Intent intent = getIntent();
        SoundWaveManager.send(intent.getStringExtra("wifiSSID"), intent.getStringExtra("wifiPWD"),
                intent.getByteExtra("mAuthMode", (byte) 0), this);
        // Armed only after send() has started; onResult and onDestroy both remove it, so it cannot
        // fire after either of them.
        handler.postDelayed(timeout, TIMEOUT);
    }

    @Override
    public void onResult(String contactId, String ip, String pwd) {
        // Cancelled first so a late tick cannot show the no-answer toast after a success.
        handler.removeCallbacks(timeout);
        Camera camera = new Camera();
        camera.setContactId(contactId);
        // Default name; MonitoreActivity shows the same "IPC" when a name is empty, and
        // CameraRenameActivity can change it later.
        camera.setName("IPC");
        camera.setPwd(pwd);
        camera.setStatus("1");
        camera.setIp(ip);
        camera.setIsBind("0");
        dao.addCamera(camera);
        ToastUtil.showToast(this, getString(R.string.camera_added));
        back();
    }

    @Override
    public void onClick(View v) {
        back();
    }

    private void back() {
        finish();
        overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(timeout);
        SoundWaveManager.stop();
    }
}
