// Stand-in for the alarm hosts within the phone's reach: "sn:password:state" entries from the system
// property standin.hosts (lan = reachable, wait = waiting for Wi-Fi smart config, offline).
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInHosts {
    static final String DEFAULTS = "100000000001:1234:lan,100000000002:5678:lan,100000000003:123456:wait,100000000004:1234:offline";
    private static final Map<Long, AlarmHost> hosts = new LinkedHashMap<>();

    static {
        load();
    }

    private StandInHosts() {
    }

    /** The host with this serial number, or null. */
    public static AlarmHost host(long sn) {
        synchronized (hosts) {
            return hosts.get(sn);
        }
    }

    static List<AlarmHost> all() {
        synchronized (hosts) {
            return new ArrayList<>(hosts.values());
        }
    }

    /** Back to the configured hosts in their first state; the library forgets its logins and config. */
    public static void reset() {
        ClibStandIn.reset();
        load();
    }

    private static void load() {
        synchronized (hosts) {
            hosts.clear();
            for (String h : System.getProperty("standin.hosts", DEFAULTS).split(",")) {
                String[] f = h.trim().split(":");
                long sn = Long.parseLong(f[0]);
                hosts.put(sn, new AlarmHost(sn, f[1], f[2], 1001 + hosts.size()));
            }
        }
    }
}
