// The stand-in cameras (not an SDK class). System property standin.cameras, "id:password:state,...",
// state wait (waiting for Wi-Fi; joins when sound-wave credentials reach it) or lan (set up, on the
// network); default 3000001:123456:wait,3000002:888888:lan.
package com.p2p.core;

import java.util.ArrayList;
import java.util.List;

public class StandInCameras {
    private static List<String[]> cameras;

    /** Back to the cameras the property names. */
    public static synchronized void reset() {
        cameras = new ArrayList<>();
        for (String c : System.getProperty("standin.cameras", "3000001:123456:wait,3000002:888888:lan").split(",")) {
            if (!c.isEmpty()) cameras.add(c.split(":"));
        }
    }

    /** The password of a camera on the network; null when it is unknown or still waiting. */
    static synchronized String password(String id) {
        if (cameras == null) reset();
        for (String[] c : cameras) {
            if (c[0].equals(id) && c[2].equals("lan")) return c[1];
        }
        return null;
    }

    /** The first waiting camera joins the network: {id, ip, password}; null when none waits. */
    public static synchronized String[] join() {
        if (cameras == null) reset();
        for (int i = 0; i < cameras.size(); i++) {
            String[] c = cameras.get(i);
            if (c[2].equals("wait")) {
                c[2] = "lan";
                return new String[]{c[0], "192.168.1." + (100 + i), c[1]};
            }
        }
        return null;
    }
}
