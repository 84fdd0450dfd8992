// Stand-in for the camera SDK's P2PSpecial (p2p-core): keeps the app ID, token and version the cloud sign-in checks.
package com.p2p.core.P2PSpecial;

import android.app.Application;

import com.p2p.core.MediaPlayer;

public class P2PSpecial {
    private static final P2PSpecial instance = new P2PSpecial();
    String appId, appToken, version;

    public static P2PSpecial getInstance() {
        return instance;
    }

    public void init(Application app, String appId, String appToken, String version) {
        MediaPlayer.mContext = app;
        this.appId = appId;
        this.appToken = appToken;
        this.version = version;
    }
}
