// Stand-in for the vendor's native library clib_jni: stubs/c/clib_jni.c forwards each CLib native here; events
// and packets go back through CLib.Callback / CLib.developCallback from this class's own thread.
package standin;

import com.ixnezo.clib.CLib;
import com.ixnezo.wukit.clibinterface.ClibLanDevInfo;
import com.ixnezo.wukit.clibinterface.ClibLimit;
import com.ixnezo.wukit.clibinterface.ClibModuleVersion;
import com.ixnezo.wukit.clibinterface.ClibUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ClibStandIn {
    private static final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "clib-standin");
        t.setDaemon(true);
        return t;
    });
    private static final Map<Integer, ClibUser> users = new HashMap<>();
    private static int nextHandle = 1;
    private static boolean probing, configuring;
    private static volatile boolean developReady;
    private static long apDestSn;

    private ClibStandIn() {
    }

    static synchronized void reset() {
        users.clear();
        configuring = false;
        apDestSn = 0;
    }

    private static void later(long ms, Runnable r) {
        thread.schedule(r, ms, TimeUnit.MILLISECONDS);
    }

    private static AlarmHost hostOf(ClibUser u) {
        for (AlarmHost a : StandInHosts.all()) if (String.valueOf(a.sn).equals(u.username)) return a;
        return null;
    }

    /** The host behind a logged-in, online user that can be reached now, or null. */
    private static AlarmHost online(int h) {
        ClibUser u = users.get(h);
        AlarmHost a = u != null && u.is_online ? hostOf(u) : null;
        return a != null && a.reachable() ? a : null;
    }

    private static ClibUser copy(ClibUser u) {
        ClibUser c = new ClibUser();
        c.username = u.username;
        c.passwd = u.passwd;
        c.nickname = u.nickname;
        c.user_handle = u.user_handle;
        c.last_err = u.last_err;
        c.is_online = u.is_online;
        c.sub_type = u.sub_type;
        c.ext_type = u.ext_type;
        return c;
    }

    public static int ClInit(int type, int port, byte[] mac, String host, String glfiHost, int glfiPort) {
        return 0;
    }

    public static ClibLimit ClGetClibLimit() {
        return new ClibLimit();
    }

    public static synchronized int ClStartProbeDevices() {
        probing = true;
        later(0, ClibStandIn::lanChanged);
        return 0;
    }

    public static synchronized int ClStopProbeDevices() {
        probing = false;
        return 0;
    }

    private static synchronized void lanChanged() {
        if (probing) CLib.Callback(CLib.LDPE_DEVICE_CHANGED, 0, 0);
    }

    /** Hosts on the LAN; sm_success_time = seconds since the host took a smart config, -1 never. */
    public static synchronized ClibLanDevInfo[] ClGetProbeListV2() {
        List<ClibLanDevInfo> list = new ArrayList<>();
        for (AlarmHost a : StandInHosts.all()) {
            if (!a.reachable()) continue;
            ClibLanDevInfo d = new ClibLanDevInfo();
            d.handle = a.lanHandle;
            d.dev_sn = a.sn;
            d.sub_type = 30;
            d.ext_type = 1;
            d.sm_success_time = a.configuredAt == 0 ? -1 : (int) ((System.currentTimeMillis() - a.configuredAt) / 1000);
            list.add(d);
        }
        return list.toArray(new ClibLanDevInfo[0]);
    }

    public static synchronized int ClUserLoginV2(ClibUser user) {
        ClibUser u = new ClibUser();
        u.username = user.username;
        u.passwd = user.passwd;
        u.nickname = user.nickname != null ? user.nickname : user.username;
        u.user_handle = user.user_handle = nextHandle++;
        u.sub_type = 30;
        u.ext_type = 1;
        users.put(u.user_handle, u);
        later(0, () -> login(u));
        return 0;
    }

    /** The host answers the login: 3 and 4 online, 11 wrong password, 2 and 4 unreachable. */
    private static synchronized void login(ClibUser u) {
        int h = u.user_handle;
        if (users.get(h) != u) return;
        AlarmHost a = hostOf(u);
        u.is_online = false;
        if (a == null || !a.reachable()) {
            CLib.Callback(CLib.UE_LOGIN_OFFLINE, h, 0);
            CLib.Callback(CLib.UE_INFO_MODIFY, h, 0);
        } else if (!a.loginPassword.equals(u.passwd)) {
            u.last_err = CLib.ULGE_BAD_PASSWORD;
            CLib.Callback(CLib.UE_LOGIN_ERROR, h, u.last_err);
        } else {
            u.is_online = true;
            u.last_err = CLib.ULGE_NONE;
            CLib.Callback(CLib.UE_LOGIN_ONLINE, h, 0);
            CLib.Callback(CLib.UE_INFO_MODIFY, h, 0);
        }
    }

    public static synchronized int ClUserLogout(int h) {
        users.remove(h);
        return 0;
    }

    public static synchronized ClibUser ClSdkGetUserInfo(int h) {
        ClibUser u = users.get(h);
        return u == null ? null : copy(u);
    }

    public static int ClStartSmartConfigByAirKiss(String ssid, String key, byte lowCloud, byte hidden, byte channel, byte protocol) {
        return config(false);
    }

    /** AP mode: the host reports itself through event 907 and ClGetApSmartConfigDestSn. */
    public static int ClStartSmartPhoneWlanConfig(String ssid, String password, int weight) {
        return config(true);
    }

    public static synchronized int ClStopSmartConfig() {
        configuring = false;
        return 0;
    }

    public static synchronized long ClGetApSmartConfigDestSn() {
        return apDestSn;
    }

    /** Each waiting host takes the Wi-Fi config after a second and joins the LAN a second later. */
    private static synchronized int config(boolean ap) {
        configuring = true;
        for (AlarmHost a : StandInHosts.all()) if (a.state.equals("wait")) later(1000, () -> take(a, ap));
        return 0;
    }

    private static synchronized void take(AlarmHost a, boolean ap) {
        if (!configuring || !a.state.equals("wait")) return;
        a.configuredAt = System.currentTimeMillis();
        if (ap) {
            apDestSn = a.sn;
            CLib.Callback(CLib.LDPE_PHONE_CONFIG_DEV_OK, 0, 0);
        }
        later(1000, () -> up(a, true));
    }

    /** The host (back) on the LAN: the list changes and its users log in again. */
    private static synchronized void up(AlarmHost a, boolean joined) {
        if (joined) a.state = "lan";
        else a.rebooting = false;
        lanChanged();
        for (ClibUser u : new ArrayList<>(users.values())) if (hostOf(u) == a) login(u);
    }

    public static int ClInitDevelopCallback() {
        developReady = true;
        return 0;
    }

    /** Delivers the frame to the host with this sn; its reply comes back as a type-5 packet. */
    public static int ClSendDevelopPkt(int cmd, long sn, byte[] data) {
        AlarmHost a = StandInHosts.host(sn);
        byte[] frame = data.clone();
        later(0, () -> {
            byte[] reply = a != null && a.reachable() ? a.answer(frame) : null;
            if (reply != null && developReady) CLib.developCallback(5, sn, reply);
        });
        return 0;
    }

    public static int ClSetDeveloperId(String id) {
        return 0;
    }

    public static synchronized int ClUserModifyNickname(int h, String nickname) {
        ClibUser u = users.get(h);
        if (u == null) return CLib.RS_NOT_FOUND;
        u.nickname = nickname;
        return 0;
    }

    public static synchronized int ClUserModifyPassword(int h, String password) {
        AlarmHost a = online(h);
        if (a == null) return CLib.RS_OFFLINE;
        a.loginPassword = password;
        users.get(h).passwd = password;
        return 0;
    }

    public static synchronized boolean ClUserSamePassword(int h, String password) {
        ClibUser u = users.get(h);
        return u != null && u.passwd != null && u.passwd.equals(password);
    }

    public static synchronized ClibModuleVersion ClGetDevStateInfoV2(int h) {
        return users.containsKey(h) ? new ClibModuleVersion() : null;
    }

    public static int ClCheckUpgradeVersion(int h, int version) {
        return 0;
    }

    public static int ClDevUpdateCli(int h, String path) {
        return 0;
    }

    /** The host restarts: its users go offline (2), and two seconds later come back (3, 4). */
    public static synchronized int ClSlaveReboot(int h) {
        AlarmHost a = online(h);
        if (a == null) return CLib.RS_OFFLINE;
        a.rebooting = true;
        later(0, () -> down(a));
        later(2000, () -> up(a, false));
        return 0;
    }

    private static synchronized void down(AlarmHost a) {
        for (ClibUser u : users.values()) {
            if (hostOf(u) != a) continue;
            u.is_online = false;
            CLib.Callback(CLib.UE_LOGIN_OFFLINE, u.user_handle, 0);
        }
        lanChanged();
    }
}
