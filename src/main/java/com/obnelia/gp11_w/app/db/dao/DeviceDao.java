/*
 * Gives the screens SQLite access through DevicesDBOpenHelper. Host and camera rows live in fixed
 * tables. A host's zones, voice phones, SMS phones and timing plans live in tables whose names end
 * with the host id, so createExe must have run for an id before any per-host add or find method
 * uses it. Each query maps cursor columns by index into a bean and closes the cursor before
 * returning. The generic findValue and updateValue pair handles single-column reads and writes for
 * any table.
 */
package com.obnelia.gp11_w.app.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnelia.gp11_w.app.bean.Camera;
import com.obnelia.gp11_w.app.bean.Host;
import com.obnelia.gp11_w.app.bean.Sms;
import com.obnelia.gp11_w.app.bean.Timing;
import com.obnelia.gp11_w.app.bean.VPhone;
import com.obnelia.gp11_w.app.bean.Zone;
import com.obnelia.gp11_w.app.db.DevicesDBOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes hostInfo.db: the host and newCamera tables, and each host's tables zone, voice,
 * sms and timing (suffixed with its id) made by createExe. Lists come back mutable.
 */
public class DeviceDao {
    /**
     * Index order matters: findHosts reads element i of this array with getString(i).
     */
    private static final String[] HOST_COLUMNS = {"_id", "alias", "number", "pw", "hostID", "dTimes",
            "vNumber", "tTimes", "switch", "isInit", "mTime", "pgmTime", "pgmSet", "pgmEvent", "pgmAlarm",
            "sn", "online", "handle"};
    /**
     * The same index rule applies in findAllCamera.
     */
    private static final String[] CAMERA_COLUMNS = {"contactId", "name", "pwd", "status", "ip",
            "isBind"};
    private final DevicesDBOpenHelper helper;

    public DeviceDao(Context context) {
        helper = new DevicesDBOpenHelper(context);
    }

    private SQLiteDatabase db() {
        // Called for each operation; SQLiteOpenHelper keeps the opened database, so after the
        // first open this returns the same instance.
        return helper.getWritableDatabase();
    }

    /**
     * Inserts a host; isInit "0" means its own tables are not built yet. The other seeded columns
     * are read by the screens without null checks. Returns the row id, or -1 on failure.
     */
    public long add(String alias, String number, String pw, String sn) {
        ContentValues v = new ContentValues();
        v.put("alias", alias);
        v.put("number", number);
        v.put("pw", pw);
        v.put("sn", sn);
        v.put("isInit", "0");
        v.put("online", "0");
        v.put("handle", "0");
        // Stored as text, so mTime keeps its leading zero as "02" and pgmAlarm is eight
        // characters.
        v.put("mTime", "02");
        v.put("tTimes", "0");
        v.put("switch", "");
        v.put("pgmTime", "0");
        v.put("pgmSet", "0");
        v.put("pgmEvent", "0");
        v.put("pgmAlarm", "00000000");
        return db().insert("host", null, v);
    }

    public void delete(String hostId) {
        // Removes only the host row; the per-host tables named with this id are not dropped here.
        db().delete("host", "_id=?", new String[]{hostId});
    }

    public List<Host> findAllHost() {
        return findHosts(null, null);
    }

    public Host findHost(String id) {
        List<Host> hosts = findHosts("_id=?", new String[]{id});
        // Returns null when no host has that _id.
        return hosts.isEmpty() ? null : hosts.get(0);
    }

    private List<Host> findHosts(String where, String[] args) {
        List<Host> list = new ArrayList<>();
        // A null where clause returns every host; rows come in _id order.
        Cursor c = db().query("host", HOST_COLUMNS, where, args, null, null, "_id");
        while (c.moveToNext()) {
            Host h = new Host();
            h.setId(c.getString(0));
            h.setAlias(c.getString(1));
            h.setNumber(c.getString(2));
            h.setPw(c.getString(3));
            h.setHostID(c.getString(4));
            h.setdTimes(c.getString(5));
            h.setvNumber(c.getString(6));
            h.settTimes(c.getString(7));
            h.setSwitches(c.getString(8));
            h.setIsInit(c.getString(9));
            h.setmTime(c.getString(10));
            h.setPgmTime(c.getString(11));
            h.setPgmSet(c.getString(12));
            h.setPgmEvent(c.getString(13));
            h.setPgmAlarm(c.getString(14));
            h.setSn(c.getString(15));
            h.setOnline(c.getString(16));
            h.setHandle(c.getString(17));
            list.add(h);
        }
        c.close();
        return list;
    }

    /** The column of the first row of table whose keyColumn equals keyValue, or null. */
    public String findValue(String keyValue, String keyColumn, String column, String table) {
        // Only keyValue is bound as an argument; the table and column names go into the SQL as
        // given, so they must be real names. Example: findValue("3", "_id", "alias", "host")
        // returns host 3's alias.
        Cursor c = db().query(table, new String[]{column}, keyColumn + "=?", new String[]{keyValue},
                null, null, null);
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return value;
    }

    /** UPDATE table SET column = newValue WHERE keyColumn = keyValue. */
    public void updateValue(String keyValue, String keyColumn, String newValue, String column, String table) {
        ContentValues v = new ContentValues();
        v.put(column, newValue);
        // Changes every matching row, not just the first; with no match nothing changes.
        db().update(table, v, keyColumn + "=?", new String[]{keyValue});
    }

    /** The host's isInit: "0" until its own tables are built and seeded. */
    public String findStatus(String alias) {
        String status = findValue(alias, "alias", "isInit", "host");
        // A missing host and a null isInit both read as "0".
        return status == null ? "0" : status;
    }

    public void updateStatus(String alias, String status) {
        // Matched by alias, so every host with that alias is updated.
        updateValue(alias, "alias", status, "isInit", "host");
    }

    /** Creates the host's tables zone, voice, sms and timing, each suffixed with its id. */
    public void createExe(String hostId) {
        SQLiteDatabase db = db();
        // Example: hostId "5" makes zone5, voice5, sms5 and timing5. A plain create table throws
        // if the table already exists, so this runs once per host id.
        db.execSQL("create table zone" + hostId + " (_id integer primary key autoincrement, rank varchar(5),"
                + " alias varchar(20), leixing varchar(5), type01 varchar(5), type02 varchar(5),"
                + " type03 varchar(5), pgmSet varchar(5))");
        db.execSQL("create table voice" + hostId + " (_id integer primary key autoincrement,"
                + " alias varchar(20), phone varchar(20))");
        db.execSQL("create table sms" + hostId + " (_id integer primary key autoincrement,"
                + " alias varchar(20), phone varchar(20), status varchar(5))");
        db.execSQL("create table timing" + hostId + " (_id integer primary key autoincrement,"
                + " alias varchar(20), unlock varchar(5), lock varchar(5), isOpen varchar(5), week varchar(10))");
    }

    public void addZone(Zone zone, String table) {
        ContentValues v = new ContentValues();
        v.put("rank", zone.getRank());
        // Zone.name goes into the alias column; select is not stored.
        v.put("alias", zone.getName());
        v.put("leixing", zone.getLeixing());
        v.put("type01", zone.getType01());
        v.put("type02", zone.getType02());
        v.put("type03", zone.getType03());
        v.put("pgmSet", zone.getPgmSet());
        db().insert(table, null, v);
    }

    public void addVPhone(VPhone vPhone, String table) {
        ContentValues v = new ContentValues();
        v.put("alias", vPhone.getAlias());
        v.put("phone", vPhone.getPhone());
        db().insert(table, null, v);
    }

    public void addSms(Sms sms, String table) {
        ContentValues v = new ContentValues();
        v.put("alias", sms.getAlias());
        v.put("phone", sms.getPhone());
        v.put("status", sms.getStatus());
        db().insert(table, null, v);
    }

    public void addTiming(Timing timing, String table) {
        ContentValues v = new ContentValues();
        v.put("alias", timing.getAlias());
        v.put("unlock", timing.getUnlock());
        v.put("lock", timing.getLock());
        v.put("isOpen", timing.getIsOpen());
        v.put("week", timing.getWeek());
        db().insert(table, null, v);
    }

    /**
     * The 36 zones the zone screens choose from, by rank: every zone that has at least one of
     * bypass, guest or monitoring (ranks 18 and 19 have none).
     */
    public List<Zone> findAllZone(String hostId) {
        // Example: types "0","1","0" pass and "0","0","0" do not. A NULL in one type with the
        // other two "0" makes the test NULL, so that row is left out as well.
        return findZones(hostId, "NOT (type01=? AND type02=? AND type03=?)", new String[]{"0", "0", "0"});
    }

    /** Every zone of the host by rank, for the PGM output screen. */
    public List<Zone> findAllZone02(String hostId) {
        return findZones(hostId, null, null);
    }

    private List<Zone> findZones(String hostId, String where, String[] args) {
        List<Zone> list = new ArrayList<>();
        Cursor c = db().query("zone" + hostId, new String[]{"rank", "alias", "leixing", "type01", "type02",
                "type03", "pgmSet"}, where, args, null, null, "CAST(rank AS INTEGER)");
        while (c.moveToNext()) {
            Zone z = new Zone();
            z.setRank(c.getString(0));
            z.setName(c.getString(1));
            z.setLeixing(c.getString(2));
            z.setType01(c.getString(3));
            z.setType02(c.getString(4));
            z.setType03(c.getString(5));
            z.setPgmSet(c.getString(6));
            list.add(z);
        }
        c.close();
        return list;
    }

    public List<VPhone> findAllVPhone(String hostId) {
        List<VPhone> list = new ArrayList<>();
        // _id order is the order in which addVPhone inserted the rows.
        Cursor c = db().query("voice" + hostId, new String[]{"alias", "phone"}, null, null, null, null, "_id");
        while (c.moveToNext()) {
            VPhone p = new VPhone();
            p.setAlias(c.getString(0));
            p.setPhone(c.getString(1));
            list.add(p);
        }
        c.close();
        return list;
    }

    public List<Sms> findAllSms(String hostId) {
        List<Sms> list = new ArrayList<>();
        // Rows come in insertion order, the same as for the voice and timing tables.
        Cursor c = db().query("sms" + hostId, new String[]{"alias", "phone", "status"}, null, null, null, null, "_id");
        while (c.moveToNext()) {
            Sms s = new Sms();
            s.setAlias(c.getString(0));
            s.setPhone(c.getString(1));
            s.setStatus(c.getString(2));
            list.add(s);
        }
        c.close();
        return list;
    }

    public List<Timing> findAllTiming(String hostId) {
        List<Timing> list = new ArrayList<>();
        Cursor c = db().query("timing" + hostId, new String[]{"alias", "unlock", "lock", "isOpen", "week"},
                null, null, null, null, "_id");
        while (c.moveToNext()) {
            Timing t = new Timing();
            t.setAlias(c.getString(0));
            t.setUnlock(c.getString(1));
            t.setLock(c.getString(2));
            t.setIsOpen(c.getString(3));
            t.setWeek(c.getString(4));
            list.add(t);
        }
        c.close();
        return list;
    }

    public long addCamera(Camera camera) {
        ContentValues v = new ContentValues();
        v.put("contactId", camera.getID());
        v.put("name", camera.getName());
        v.put("pwd", camera.getPwd());
        v.put("status", camera.getStatus());
        v.put("ip", camera.getIp());
        v.put("isBind", camera.getIsBind());
        // Returns the new row id, or -1 if the insert fails.
        return db().insert("newCamera", null, v);
    }

    public void deleteCamera(String contactId) {
        // Deletes every row with this contactId.
        db().delete("newCamera", "contactId=?", new String[]{contactId});
    }

    public List<Camera> findAllCamera() {
        List<Camera> list = new ArrayList<>();
        // In _id order, so cameras are listed in the order they were added.
        Cursor c = db().query("newCamera", CAMERA_COLUMNS, null, null, null, null, "_id");
        while (c.moveToNext()) {
            Camera cam = new Camera();
            cam.setContactId(c.getString(0));
            cam.setName(c.getString(1));
            cam.setPwd(c.getString(2));
            cam.setStatus(c.getString(3));
            cam.setIp(c.getString(4));
            cam.setIsBind(c.getString(5));
            list.add(cam);
        }
        c.close();
        return list;
    }
}
