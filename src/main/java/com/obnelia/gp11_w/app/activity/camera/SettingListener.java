package com.obnelia.gp11_w.app.activity.camera;

import com.obnelia.gp11_w.app.MyApplication;
import com.p2p.core.P2PInterface;

/**
 * Receives the camera SDK's answers to setting requests; the app sends none, so it has nothing to do.
 */
public class SettingListener implements P2PInterface.ISetting {
    public SettingListener(MyApplication app) {
    }
}
