/*
 * Runs DeviceDao's queries on the application database the way the screens call them. One part
 * covers host rows: adding, lookup by _id and by any column, updates by a key column, the status
 * flag and deletion. The other covers each host's own zone, voice, sms and timing tables, named by
 * the table word plus the host's _id and created by createExe before rows are added. It also
 * checks that rows written for one host never show in another host's tables.
 */
package com.obnelia.gp11_w.app;

import com.obnelia.gp11_w.app.bean.Host;
import com.obnelia.gp11_w.app.bean.Sms;
import com.obnelia.gp11_w.app.bean.Timing;
import com.obnelia.gp11_w.app.bean.VPhone;
import com.obnelia.gp11_w.app.bean.Zone;
import com.obnelia.gp11_w.app.db.dao.DeviceDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The host database's queries, as the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDaoTest {
    final DeviceDao dao = new DeviceDao(RuntimeEnvironment.getApplication());

    @Test
    public void hostRows() {
        // add returns the new row's _id, and a later host gets a larger one, which findAllHost's
        // order also follows.
        String home = String.valueOf(dao.add("Home", "5550001", "1234", "100000000001"));
        String shop = String.valueOf(dao.add("O'Neil's", "5550004", "5678", "100000000004"));
        assertTrue(Long.parseLong(shop) > Long.parseLong(home));
        // a new host: its tables not built, offline, no kit handle yet; the values the screens read unchecked
        Host h = dao.findHost(home);
        // A new host reads back "0" for isInit, online, handle and tTimes and "00000000" for
        // pgmAlarm, as the screens expect.
        assertEquals("Home 5550001 1234 100000000001 0 0 0 0 00000000", h.getAlias() + " " + h.getNumber() + " " + h.getPw()
                + " " + h.getSn() + " " + h.getIsInit() + " " + h.getOnline() + " " + h.getHandle() + " " + h.gettTimes() + " " + h.getPgmAlarm());
        assertNull(dao.findHost("99"));
        List<Host> all = dao.findAllHost();
        assertEquals("Home", all.get(0).getAlias());
        assertEquals("O'Neil's", all.get(1).getAlias());
        // Removing from the returned list does not touch the database: after Shop is deleted,
        // findAllHost still returns Home.
        all.remove(0);

        // findValue(value, whereColumn, wantedColumn, table) returns wantedColumn of the row where
        // whereColumn equals value, or null when none matches; an alias with a quote character
        // matches too.
        assertEquals(shop, dao.findValue("100000000004", "sn", "_id", "host"));
        assertEquals("100000000004", dao.findValue("O'Neil's", "alias", "sn", "host"));
        assertNull(dao.findValue("Nobody", "alias", "sn", "host"));
        // updateValue(key, whereColumn, newValue, column, table) changes only the rows matching
        // the key: Home gets handle 7 and Shop keeps 0.
        dao.updateValue("100000000001", "sn", "7", "handle", "host");
        dao.updateValue(home, "_id", "Flat", "alias", "host");
        assertEquals("Flat 7", dao.findHost(home).getAlias() + " " + dao.findHost(home).getHandle());
        assertEquals("O'Neil's 0", dao.findHost(shop).getAlias() + " " + dao.findHost(shop).getHandle());

        assertEquals("0", dao.findStatus("Flat"));
        // findStatus gives "0" for an unknown alias as well, not null.
        assertEquals("0", dao.findStatus("Nobody"));
        dao.updateStatus("Flat", "1");
        assertEquals("1", dao.findStatus("Flat"));
        assertEquals("0", dao.findStatus("O'Neil's"));

        dao.delete(shop);
        assertEquals(1, dao.findAllHost().size());
        assertNull(dao.findHost(shop));
    }

    static Zone zone(String rank, String flags) {
        Zone z = new Zone();
        z.setRank(rank);
        z.setName("z" + rank);
        z.setLeixing("3");
        // The three flag characters fill type01 to type03 in order; "110" sets the first two.
        z.setType01(flags.substring(0, 1));
        z.setType02(flags.substring(1, 2));
        z.setType03(flags.substring(2));
        z.setPgmSet("0");
        return z;
    }

    static String ranks(List<Zone> zones) {
        List<String> r = new ArrayList<>();
        for (Zone z : zones) r.add(z.getRank());
        return r.toString();
    }

    @Test
    public void perHostTables() {
        String id = String.valueOf(dao.add("Home", "", "1234", "100000000001"));
        String other = String.valueOf(dao.add("Shop", "", "1234", "100000000004"));
        dao.createExe(id);
        dao.createExe(other);
        // Ranks are inserted out of order; rank 18 has flags "000".
        for (String[] z : new String[][]{{"10", "110"}, {"9", "100"}, {"18", "000"}, {"2", "001"}}) {
            dao.addZone(zone(z[0], z[1]), "zone" + id);
        }
        // by rank as a number; the zone screens leave out zones with none of bypass, welcome, monitoring
        assertEquals("[2, 9, 10]", ranks(dao.findAllZone(id)));
        assertEquals("[2, 9, 10, 18]", ranks(dao.findAllZone02(id)));
        // The alias column of a zone table reads back through getName.
        dao.updateValue("9", "rank", "Door", "alias", "zone" + id);
        assertEquals("Door", dao.findAllZone(id).get(1).getName());
        // The other host's zone table, built by its own createExe, stays empty.
        assertEquals(0, dao.findAllZone02(other).size());

        for (int i = 1; i <= 3; i++) {
            VPhone v = new VPhone();
            v.setAlias("v" + i);
            dao.addVPhone(v, "voice" + id);
            Sms s = new Sms();
            s.setAlias("s" + i);
            s.setStatus("101");
            dao.addSms(s, "sms" + id);
            Timing t = new Timing();
            t.setAlias("t" + i);
            dao.addTiming(t, "timing" + id);
        }
        // _id "2" is the second row added to each of this host's tables.
        dao.updateValue("2", "_id", "5550002", "phone", "voice" + id);
        dao.updateValue("2", "_id", "011", "status", "sms" + id);
        dao.updateValue("2", "_id", "0111110", "week", "timing" + id);
        VPhone v = dao.findAllVPhone(id).get(1);
        Sms s = dao.findAllSms(id).get(1);
        Timing t = dao.findAllTiming(id).get(1);
        assertEquals("v2 5550002 s2 011 t2 0111110", v.getAlias() + " " + v.getPhone() + " " + s.getAlias() + " "
                + s.getStatus() + " " + t.getAlias() + " " + t.getWeek());
        // The third sms row keeps the status it was added with.
        assertEquals("101", dao.findAllSms(id).get(2).getStatus());
        assertEquals(0, dao.findAllVPhone(other).size() + dao.findAllSms(other).size() + dao.findAllTiming(other).size());
    }
}
