// Stand-in for the camera SDK's sound-wave Wi-Fi setup (jwkj soundwave): "plays" the Wi-Fi name and
// password to the stand-in cameras; 5 s later the first one waiting for Wi-Fi joins and reports its
// ID, IP and password. No name, or no password on an encrypted network (auth mode not 0), reaches none.
package com.jwkj.soundwave;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.p2p.core.StandInCameras;

public class SoundWaveManager {
    public interface ResultCallback {
        void onResult(String contactId, String ip, String pwd);
    }

    private static Handler handler;

    public static boolean init(Context context) {
        return true;
    }

    public static void send(final String ssid, final String pwd, final byte authMode, final ResultCallback callback) {
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(ssid) || authMode != 0 && TextUtils.isEmpty(pwd)) return;
                String[] c = StandInCameras.join();
                if (c != null) callback.onResult(c[0], c[1], c[2]);
            }
        }, 5000);
    }

    public static void stop() {
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }
}
