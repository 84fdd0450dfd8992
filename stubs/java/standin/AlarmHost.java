// Stand-in for one Wi-Fi/GSM alarm host: answers the app's develop frames (query 13, set 23, arm 11,
// history 14) from the state it keeps, and raises alarms as a sensor would.
package standin;

import com.ixnezo.clib.CLib;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlarmHost {
    public final long sn;
    /** The panel password that every frame carries. */
    public volatile String password;
    /** The Wi-Fi module's login password, the one the app and the kit log in with. */
    public volatile String loginPassword = "123456";
    /** lan (reachable), wait (waiting for smart config) or offline. */
    public volatile String state;
    volatile boolean rebooting;
    final int lanHandle;
    /** Wall-clock ms at which it took a Wi-Fi config by smart config, 0 never. */
    long configuredAt;

    /** 1 armed away, 2 armed stay, 3 disarmed. */
    public int arm = 3;
    /** Per zone index 0..35 (ranks 1-17, 21, 22, 30, 31-46): type 0..7, and bypass, welcome, monitoring flags. */
    public final int[] zoneType = new int[36];
    public final boolean[][] zoneFlag = new boolean[3][36];
    public int hours = 12;
    public final String[] voice = {"0123456789", "", "", ""};
    public final String[] sms = {"0123456789", "", "", ""};
    /** Three SMS flags per number, as a 3-bit value. */
    public final int[] smsFlags = {5, 5, 5, 5};
    public int dialTimes = 5, rings = 3, hostId = 0x0001;
    public int delay = 30;
    public String switches = "101100";
    /** Timing plans as the set frame writes them: on flag, lock HHMM, unlock HHMM, week hex. */
    public final String[] plans = {"1083018003E", "00000000000", "00000000000"};
    public final byte[] pgm = {0, 0, 0, 0, (byte) 0x80, 0, 0};
    public int pgmTime = 120;
    /** Newest first, 8 bytes each: zone BCD, event, yy MM dd HH mm BCD, 0. */
    public final List<byte[]> history = new ArrayList<>();

    AlarmHost(long sn, String password, String state, int lanHandle) {
        this.sn = sn;
        this.password = password;
        this.state = state;
        this.lanHandle = lanHandle;
        Arrays.fill(zoneType, 3);
        zoneType[0] = 1;
        zoneType[1] = 2;
        zoneType[17] = zoneType[18] = 0;
        zoneType[19] = 6;
        zoneFlag[0][2] = true;
        zoneFlag[2][0] = true;
        LocalDateTime now = LocalDateTime.now();
        log(12, 0x02, now.minusDays(3));
        log(0, 0x71, now.minusDays(2));
        log(5, 0x01, now.minusDays(1));
    }

    boolean reachable() {
        return state.equals("lan") && !rebooting;
    }

    /** A sensor in this zone trips: logs it and sends the alarm text as a type-8 packet. */
    public void raiseAlarm(int zone) {
        byte[] text = ("Zone " + zone + " alarm").getBytes(StandardCharsets.US_ASCII);
        byte[] p = new byte[3 + text.length];
        synchronized (this) {
            log(zone, 0x01, LocalDateTime.now());
            p[0] = (byte) arm;
            p[2] = 8;
        }
        System.arraycopy(text, 0, p, 3, text.length);
        if (reachable()) CLib.developCallback(8, sn, p);
    }

    private void log(int zone, int event, LocalDateTime t) {
        history.add(0, new byte[]{(byte) bcd(zone), (byte) event, (byte) bcd(t.getYear()), (byte) bcd(t.getMonthValue()),
                (byte) bcd(t.getDayOfMonth()), (byte) bcd(t.getHour()), (byte) bcd(t.getMinute()), 0});
    }

    /** The reply to one frame: [arm state, 0, 0x80 + cmd, sub, 0 ok / 1 error, code, payload...]. */
    synchronized byte[] answer(byte[] frame) {
        String t = new String(frame, StandardCharsets.US_ASCII);
        int cmd = Integer.parseInt(t.substring(4, 6), 16), sub = Integer.parseInt(t.substring(6, 8), 16);
        if (!t.startsWith((password + "FFFFFF").substring(0, 6), 8)) return error(cmd, sub, 1);
        String b = t.substring(14);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try {
            if (cmd == 0x11) {
                if (sub < 4) arm = sub;
            } else if (cmd == 0x13) {
                query(o, sub);
            } else if (cmd == 0x14) {
                int from = Math.min(Integer.parseInt(b.substring(0, 2)) - 1, history.size());
                int n = Math.min(10, history.size() - from);
                o.write(0);
                o.write(n);
                for (int i = 0; i < n; i++) o.write(history.get(from + i), 0, 8);
            } else if (cmd == 0x23) {
                set(sub, b);
            } else {
                return null;
            }
        } catch (RuntimeException e) {
            return error(cmd, sub, 2);
        }
        byte[] p = o.toByteArray(), r = new byte[6 + p.length];
        r[0] = (byte) arm;
        r[2] = (byte) (0x80 + cmd);
        r[3] = (byte) sub;
        System.arraycopy(p, 0, r, 6, p.length);
        return r;
    }

    private byte[] error(int cmd, int sub, int code) {
        return new byte[]{(byte) arm, 0, (byte) (0x80 + cmd), (byte) sub, 1, (byte) code, (byte) code};
    }

    private void query(ByteArrayOutputStream o, int sub) {
        switch (sub) {
            case 1:
            case 2:
                for (int i = 0; i < 4; i++) {
                    String f = ((sub == 1 ? voice : sms)[i] + "FFFFFFFFFFFFFFFF").substring(0, 16);
                    o.write(i + 1);
                    for (int k = 0; k < 16; k += 2) o.write(hex(f.charAt(k)) << 4 | hex(f.charAt(k + 1)));
                    o.write('#');
                }
                if (sub == 2) {
                    o.write(smsFlags[0] << 4 | smsFlags[1]);
                    o.write(smsFlags[2] << 4 | smsFlags[3]);
                    o.write('#');
                }
                break;
            case 3:
                for (int type : zoneType) o.write(type + 1);
                for (boolean[] g : zoneFlag) {
                    long bits = 0;
                    for (int i = 0; i < 36; i++) if (g[i]) bits |= 1L << pos(i, false);
                    o.write('#');
                    for (int j = 0; j < 6; j++) o.write((int) (bits >> 8 * j) & 0xFF);
                }
                o.write('#');
                o.write(bcd(hours));
                o.write('#');
                break;
            case 4:
                o.write(bcd(dialTimes));
                o.write(rings);
                o.write(hostId >> 8);
                o.write(hostId & 0xFF);
                break;
            case 5:
                o.write(bcd(delay));
                for (char c : switches.toCharArray()) o.write(c - '0');
                break;
            case 6:
                for (String p : plans) {
                    o.write(p.charAt(0) - '0');
                    for (int k = 1; k < 11; k += 2) o.write(Integer.parseInt(p.substring(k, k + 2), 16));
                }
                break;
            case 7:
                o.write(pgm, 0, 7);
                o.write('#');
                o.write(pgmTime / 100);
                o.write(bcd(pgmTime));
                o.write('#');
                break;
        }
    }

    private void set(int sub, String b) {
        String[] p;
        String s;
        switch (sub) {
            case 1:
            case 2:
                p = b.substring(3).split("#");
                for (int i = 0; i < 4; i++) (sub == 1 ? voice : sms)[i] = p[i].replaceAll("F+$", "");
                if (sub == 2) for (int i = 0; i < 4; i++) smsFlags[i] = p[4].charAt(i) - '0';
                break;
            case 3:
                p = b.substring(4).split("#");
                for (int i = 0; i < 36; i++) {
                    int d = p[0].charAt(i) - '0';
                    if (d == 0) continue;
                    zoneType[i] = d - 1;
                    for (int g = 0; g < 3; g++) {
                        int at = pos(i, true);
                        zoneFlag[g][i] = (Integer.parseInt(p[g + 1].substring(at / 8 * 2, at / 8 * 2 + 2), 16) >> at % 8 & 1) == 1;
                    }
                }
                if (p[4].matches("\\d{1,2}")) hours = Integer.parseInt(p[4]);
                break;
            case 4:
                dialTimes = Integer.parseInt(b.substring(4, 6));
                rings = b.charAt(7) - '0';
                hostId = Integer.parseInt("0" + b.substring(8, b.indexOf('#')), 16);
                break;
            case 5:
                s = b.substring(5, b.indexOf('#'));
                delay = Integer.parseInt(s.substring(0, s.length() - 6));
                switches = s.substring(s.length() - 6);
                break;
            case 6:
                s = b.substring(11, b.indexOf('#'));
                for (int i = 0; i < 3 && 11 * i + 11 <= s.length(); i++) plans[i] = s.substring(11 * i, 11 * i + 11);
                break;
            case 7:
                p = b.substring(3).split("#");
                for (int j = 0; j < 7; j++) pgm[j] = (byte) Integer.parseInt(p[0].substring(2 * j, 2 * j + 2), 16);
                pgmTime = Integer.parseInt(p[1]);
                break;
        }
    }

    /** Bit position (byte * 8 + bit) of zone index i in a 6-byte flag group; rank 17 sits elsewhere in a set. */
    private static int pos(int i, boolean set) {
        return i < 16 ? i : i == 16 ? (set ? 44 : 42) : i == 17 ? 32 : i == 18 ? 33 : i == 19 ? 47 : i - 4;
    }

    private static int bcd(int n) {
        return (n / 10 % 10) << 4 | n % 10;
    }

    private static int hex(char c) {
        return Character.digit(c, 16) & 0xF;
    }
}
