// Stand-in for the camera SDK's P2PHandler (p2p-core): the P2P link opened with the sign-in's verify
// codes, and monitor calls to the stand-in cameras (StandInCameras), answered through IP2P after 1 s.
package com.p2p.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.libhttp.entity.LoginResult;
import com.p2p.core.P2PSpecial.HttpSend;

public class P2PHandler {
    private static final P2PHandler instance = new P2PHandler();
    private P2PInterface.IP2P p2p;
    private Handler handler;

    public static P2PHandler getInstance() {
        return instance;
    }

    public boolean p2pConnect(String userId, int code1, int code2) {
        LoginResult r = HttpSend.signedIn;
        return r != null && r.getUserID().equals(userId)
                && Integer.parseInt(r.getP2PVerifyCode1()) == code1 && Integer.parseInt(r.getP2PVerifyCode2()) == code2;
    }

    public void p2pInit(Context context, P2PInterface.IP2P p2p, P2PInterface.ISetting setting) {
        this.p2p = p2p;
    }

    public void p2pDisconnect() {
        p2p = null;
    }

    /** Calls a camera to watch it; without a P2P link nothing answers. */
    public void call(final String contactId, final String password) {
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (p2p == null) return;
                String pwd = StandInCameras.password(contactId);
                if (pwd == null) {
                    p2p.vReject(contactId, P2PInterface.IP2P.REJECT_OFFLINE);
                } else if (!pwd.equals(password)) {
                    p2p.vReject(contactId, P2PInterface.IP2P.REJECT_PASSWORD);
                } else {
                    p2p.vConnectReady();
                }
            }
        }, 1000);
    }

    /** Hangs up the call. */
    public void reject() {
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }
}
