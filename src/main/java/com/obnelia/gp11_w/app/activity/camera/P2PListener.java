/*
 * Turns the camera SDK's connect-ready and reject callbacks into broadcasts sent from the
 * application context, so no activity is needed to send them. MonitoreActivity filters on these
 * two actions and reads the extras deviceId and reason_code.
 */
package com.obnelia.gp11_w.app.activity.camera;

import android.content.Intent;

import com.obnelia.gp11_w.app.MyApplication;
import com.p2p.core.P2PInterface;

/**
 * Receives the camera SDK's call events and broadcasts them to MonitoreActivity.
 */
public class P2PListener implements P2PInterface.IP2P {
    public static final String P2P_READY = "com.obnelia.gp11_w.app.P2P_READY";
    public static final String P2P_REJECT = "com.obnelia.gp11_w.app.P2P_REJECT";

    @Override
    public void vConnectReady() {
        MyApplication.app.sendBroadcast(new Intent(P2P_READY));
    }

    @Override
    public void vReject(String deviceId, int reason_code) {
        MyApplication.app.sendBroadcast(new Intent(P2P_REJECT).putExtra("deviceId", deviceId)
                .putExtra("reason_code", reason_code));
    }
}
