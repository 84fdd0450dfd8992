// Stand-in for the camera SDK's MediaPlayer (p2p-core): only its static context, set by P2PSpecial.init.
package com.p2p.core;

import android.content.Context;

public class MediaPlayer {
    public static Context mContext;
}
