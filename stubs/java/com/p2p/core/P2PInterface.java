// Stand-in for the camera SDK's callback interfaces (p2p-core P2PInterface): only the callbacks used.
package com.p2p.core;

public class P2PInterface {
    public interface IP2P {
        /** vReject reasons. */
        int REJECT_PASSWORD = 1, REJECT_OFFLINE = 2;

        /** The called camera accepted the password; its video is ready. */
        void vConnectReady();

        void vReject(String deviceId, int reason_code);
    }

    /** Answers to camera setting requests; the app makes none. */
    public interface ISetting {
    }
}
