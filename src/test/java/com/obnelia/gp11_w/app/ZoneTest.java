/*
 * Drives the zone screens end to end against the AlarmHost that StandInHosts returns for SN. setUp
 * empties the kit, stores a host row, logs the kit in and opens MainActivity; each test then
 * enters a zone screen through GSMActivity's zone page, edits zones in child screens, saves, and
 * checks the host's flags and types, the database rows and the toasts. openZones and reopen move
 * between GSMActivity and a zone screen, child and back play the system's start-for-result round
 * trip with parcelled intents, and waitFor and saved pump the main looper until a condition holds.
 * Every activity built through start is kept in open for tearDown.
 */
package com.obnelia.gp11_w.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.wukit.kits.BaseKit;
import com.obnelia.gp11_w.app.activity.GSMActivity;
import com.obnelia.gp11_w.app.activity.MainActivity;
import com.obnelia.gp11_w.app.activity.zone.BaseChooseZoneActivity;
import com.obnelia.gp11_w.app.activity.zone.SetZoneActivity;
import com.obnelia.gp11_w.app.activity.zone.SetZoneAliasActivity;
import com.obnelia.gp11_w.app.activity.zone.SetZoneTypeActivity;
import com.obnelia.gp11_w.app.activity.zone.imp.AllZoneActivity;
import com.obnelia.gp11_w.app.activity.zone.imp.WelcomeAreaActivity;
import com.obnelia.gp11_w.app.activity.zone.imp.ZoneBypassActivity;
import com.obnelia.gp11_w.app.activity.zone.imp.ZoneMonitoringActivity;
import com.obnelia.gp11_w.app.bean.Host;
import com.obnelia.gp11_w.app.bean.Zone;
import com.obnelia.gp11_w.app.db.dao.DeviceDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.AlarmHost;
import standin.StandInHosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The zone screens of GSMActivity's second page, against the stand-in host 100000000001. */
@RunWith(RobolectricTestRunner.class)
public class ZoneTest {
    /**
     * The serial stored in the host row; parsed to a long it also picks the AlarmHost and
     * addresses the frames fed to CLib.developCallback.
     */
    static final String SN = "100000000001";
    /**
     * Controllers still to destroy; reopen removes the one it destroys itself so tearDown does not
     * destroy it again.
     */
    final List<ActivityController<?>> open = new ArrayList<>();
    Application app;
    DeviceDao dao;
    Host host;
    /**
     * Tests read its zoneType, zoneFlag and hours to see what a save sent, and write to it to
     * change what the next query returns.
     */
    AlarmHost box;

    /** As the app does: host stored, logged in by the kit, its handle stored by the home screen. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseKit kit = MyApplication.getKit();
        // Deletes every handle the kit still reports, so each test starts with no devices before
        // the hosts are reset.
        for (int h : kit.macbeeGetAllUserHandles()) kit.macbeeDeleteDevice(h);
        StandInHosts.reset();
        box = StandInHosts.host(Long.parseLong(SN));
        dao = new DeviceDao(app);
        // add returns the new row's id, turned to text for findHost; the row's phone and password
        // are the destination and the text after "PW" in the SMS tests.
        String id = String.valueOf(dao.add("Home", "5550001", "1234", SN));
        int h = kit.macbeeAddDevice(SN, "123456");
        // Pumps until the new handle is online; waitFor fails after about 5 s otherwise.
        waitFor(() -> kit.macbeeIsOnline(h));
        // Started before findHost because, per the setUp comment, the home screen stores the
        // handle in the row; reading the host earlier would miss it.
        start(MainActivity.class, null);
        host = dao.findHost(id);
    }

    @After
    public void tearDown() {
        // Walks each controller still open through pause, stop and destroy.
        for (ActivityController<?> c : open) c.pause().stop().destroy();
    }

    <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        // setup() brings the activity to resumed and visible before it is recorded.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        open.add(c);
        return c;
    }

    static void waitFor(Callable<Boolean> cond) throws Exception {
        // At most 100 rounds of 50 ms sleep plus 50 ms of looper time, about 5 s; the final call
        // asserts once more, so a timeout fails the test.
        for (int i = 0; i < 100 && !cond.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(cond.call());
    }

    /** GSMActivity on its zone page (it seeds the host's tables), then the screen a Pager02 button opens. */
    <T extends BaseChooseZoneActivity> T openZones(int button) throws Exception {
        // PAGER 1 opens GSMActivity on its second page, where the zone buttons are; the Host rides
        // along as an extra.
        return openZones(new Intent(app, GSMActivity.class).putExtra("Host", host).putExtra("PAGER", 1), button);
    }

    @SuppressWarnings("unchecked")
    <T extends BaseChooseZoneActivity> T openZones(Intent toGsm, int button) throws Exception {
        // Built outside start, so it is not in open; it is destroyed here once it has finished
        // itself on the click.
        ActivityController<GSMActivity> gsm = Robolectric.buildActivity(GSMActivity.class, toGsm).setup();
        gsm.get().findViewById(button).performClick();
        // Pops the intent the click started; its component names the zone screen class, loaded by
        // name, so the button decides which T is built.
        Intent next = shadowOf(gsm.get()).getNextStartedActivity();
        assertTrue(gsm.get().isFinishing());
        gsm.pause().stop().destroy();
        T a = (T) start((Class<T>) Class.forName(next.getComponent().getClassName()), next).get();
        // Needs some dialog to have been shown, else getLatestDialog gives null; waiting for it to
        // close lets the screen's start finish before the test touches it.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    /** Back from the screen (to GSMActivity's zone page) and into a zone screen again. */
    <T extends BaseChooseZoneActivity> T reopen(BaseChooseZoneActivity a, int button) throws Exception {
        // The back button finishes the zone screen and starts GSMActivity again; that started
        // intent builds the next GSMActivity.
        click(a, R.id.tv_back);
        assertTrue(a.isFinishing());
        for (ActivityController<?> c : open) {
            if (c.get() == a) {
                // destroy() returns the controller itself, so that object is removed; the break
                // stops the loop, since going on after a removal would throw
                // ConcurrentModificationException.
                open.remove(c.pause().stop().destroy());
                break;
            }
        }
        return openZones(shadowOf(a).getNextStartedActivity(), button);
    }

    /** The screen the activity started for a result, with its own copy of the extras as the system gives. */
    <T extends Activity> T child(Activity parent, Class<T> cls) {
        // peek leaves the request queued so back() can pop it later; the Parcel copy gives the
        // child its own extras, so edits to beans in the child don't reach the parent's objects.
        return start(cls, parcelled(shadowOf(parent).peekNextStartedActivityForResult().intent)).get();
    }

    /** Presses the child's back button and hands a copy of its result to the parent. */
    void back(Activity parent, Activity child) {
        click(child, R.id.tv_back);
        assertTrue(child.isFinishing());
        // Pops the request the child answers and hands over a copy of the result intent, so the
        // parent gets fresh beans too.
        shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent,
                shadowOf(child).getResultCode(), parcelled(shadowOf(child).getResultIntent()));
    }

    static Intent parcelled(Intent i) {
        if (i == null) return null;
        Parcel p = Parcel.obtain();
        // Writes the intent out, rewinds to position 0 and reads a new Intent back; the parcel is
        // recycled afterwards.
        i.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** Taps grid cell n and picks type05 in its zone screen, which stays open. */
    SetZoneActivity setType05(BaseChooseZoneActivity a, int n) {
        // n is a 0-based adapter position, so 2 is the third cell;
        // findViewHolderForAdapterPosition gives null for a cell not laid out.
        a.rlv_grid.findViewHolderForAdapterPosition(n).itemView.performClick();
        SetZoneActivity z = child(a, SetZoneActivity.class);
        click(z, R.id.ll_type);
        SetZoneTypeActivity t = child(z, SetZoneTypeActivity.class);
        click(t, R.id.type05);
        // Returns the picked type to the zone screen; z itself stays open so the caller can edit
        // more and press back.
        back(z, t);
        return z;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the tasks now due on the main looper without moving its clock; delayed tasks stay
        // queued.
        ShadowLooper.idleMainLooper();
    }

    /** Ticks these ranks in the add dialog and presses OK. */
    static void addFromDialog(BaseChooseZoneActivity a, String... ranks) {
        click(a, R.id.add_more);
        ListView lv = a.lv_zone;
        for (String r : ranks) {
            for (int i = 0; i < a.zones.size(); i++) {
                // Matches by rank text, not position, and clicks a row the adapter builds fresh
                // for position i; a rank listed twice would be clicked twice.
                if (a.zones.get(i).getRank().equals(r)) lv.performItemClick(a.adapter.getView(i, null, lv), i, i);
            }
        }
        a.dialog.findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    static List<String> ranks(List<Zone> zones) {
        List<String> r = new ArrayList<>();
        for (Zone z : zones) r.add(z.getRank());
        return r;
    }

    void saved(Callable<Boolean> hostHasIt) throws Exception {
        waitFor(hostHasIt);
        // After the host shows the change, 2 s more of looper time lets the success toast come; it
        // must then be the latest toast.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.send_successful), ShadowToast.getTextOfLatestToast());
    }

    String zoneRow(String rank, String column) {
        // Reads one column of the host's zone table, named "zone" plus the host id, in the row
        // with this rank.
        return dao.findValue(rank, "rank", column, "zone" + host.getId());
    }

    @Test
    public void allZoneEditsOneZone() throws Exception {
        AllZoneActivity a = openZones(R.id.bt_all_zone);
        assertEquals("1", a.allZones.get(0).getLeixing());
        assertEquals("1", zoneRow("1", "leixing"));
        SetZoneActivity z = setType05(a, 2);
        click(z, R.id.ll_alias);
        SetZoneAliasActivity al = child(z, SetZoneAliasActivity.class);
        ((EditText) al.findViewById(R.id.et_alias)).setText("Door");
        back(z, al);
        assertEquals("Door", zoneRow("3", "alias"));
        click(z, R.id.sw03);
        back(a, z);
        click(a, R.id.tv_save);
        saved(() -> box.zoneType[2] == 4);
        // zoneFlag's first index is the list (0 bypass, 1 welcome, 2 monitoring, as type01 to
        // type03) and its second the zone's position in the host's list; position 2 is rank 3.
        assertTrue(box.zoneFlag[0][2] && box.zoneFlag[2][2]);
        assertEquals("4", zoneRow("3", "leixing"));
        assertEquals("2", zoneRow("3", "type03"));
        // Changed on the host only: the reopened screen must show 7 for rank 4, so it takes types
        // from the host's reply, not only from the database.
        box.zoneType[3] = 7;
        AllZoneActivity b = reopen(a, R.id.bt_all_zone);
        assertEquals("Door 4 2 7", b.allZones.get(2).getName() + " " + b.allZones.get(2).getLeixing() + " "
                + b.allZones.get(2).getType03() + " " + b.allZones.get(3).getLeixing());
    }

    @Test
    public void bypassAddsAndRemovesZones() throws Exception {
        ZoneBypassActivity a = openZones(R.id.bt_zone_bypass);
        // Rank 3 is the only bypassed zone the host reports at the start.
        assertEquals("[3]", ranks(a.selectZones).toString());
        addFromDialog(a, "17", "21");
        assertEquals("[3, 17, 21]", ranks(a.selectZones).toString());
        // a second tap while the removal animates removes nothing more
        View delete = a.rlv_grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_delete);
        delete.performClick();
        delete.performClick();
        assertEquals("[17, 21]", ranks(a.selectZones).toString());
        // a cell bound again for a zone without a type shows no type
        RecyclerView.Adapter grid = a.rlv_grid.getAdapter();
        // A fresh holder bound to cell 0 and then cell 1 shows whether binding clears the type
        // text left from the previous zone when leixing is empty.
        RecyclerView.ViewHolder cell = grid.createViewHolder(a.rlv_grid, 0);
        String type = a.selectZones.get(1).getLeixing();
        a.selectZones.get(1).setLeixing("");
        grid.bindViewHolder(cell, 0);
        grid.bindViewHolder(cell, 1);
        assertEquals("", ((TextView) cell.itemView.findViewById(R.id.type)).getText().toString());
        // Restored before saving, so the save sends the zone's real type.
        a.selectZones.get(1).setLeixing(type);
        click(a, R.id.tv_save);
        // Positions are not ranks minus one: in this host rank 17 is position 16 and rank 21
        // position 17, while rank 3 (position 2) is now cleared.
        saved(() -> box.zoneFlag[0][16]);
        assertTrue(box.zoneFlag[0][17] && !box.zoneFlag[0][2]);
        // Selected zones keep "2" in type01, removed ones "1".
        assertEquals("2 1", zoneRow("17", "type01") + " " + zoneRow("3", "type01"));
        ZoneBypassActivity b = reopen(a, R.id.bt_zone_bypass);
        assertEquals("[17, 21]", ranks(b.selectZones).toString());
    }

    @Test
    public void welcomeBackWithUnsavedAsksAndSaves() throws Exception {
        WelcomeAreaActivity a = openZones(R.id.bt_welcome_area);
        assertEquals("[]", ranks(a.selectZones).toString());
        addFromDialog(a, "1");
        // Back with an unsaved change does not finish; it shows a dialog whose tv_dg_ok saves.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dg_ok).performClick();
        saved(() -> box.zoneFlag[1][0]);
        assertEquals("2", zoneRow("1", "type02"));
    }

    @Test
    public void monitoringHours() throws Exception {
        ZoneMonitoringActivity a = openZones(R.id.bt_zone_monitoring);
        assertEquals("[1]", ranks(a.selectZones).toString());
        // 12 hours at the start, both on screen and in the host row's mTime.
        assertEquals("12", a.tv_hours.getText().toString());
        assertEquals("12", dao.findHost(host.getId()).getmTime());
        // Each refused entry shows the limit toast and puts the stored 12 back into the field.
        for (String bad : new String[]{"1", "100", ""}) {
            a.tv_hours.setText(bad);
            click(a, R.id.tv_save);
            assertEquals(app.getString(R.string.limit), ShadowToast.getTextOfLatestToast());
            assertEquals("12", a.tv_hours.getText().toString());
        }
        // after a refused entry, a zone change with the hours as stored still saves
        addFromDialog(a, "46");
        click(a, R.id.tv_save);
        saved(() -> box.zoneFlag[2][35]);
        a.tv_hours.setText("48");
        click(a, R.id.tv_save);
        // A change to the hours alone, with the zones unchanged, still reaches the host.
        saved(() -> box.hours == 48);
        assertEquals("2", zoneRow("46", "type03"));
        ZoneMonitoringActivity b = reopen(a, R.id.bt_zone_monitoring);
        assertEquals("48", b.tv_hours.getText().toString());
        assertEquals("[1, 46]", ranks(b.selectZones).toString());
        assertEquals("48", dao.findHost(host.getId()).getmTime());
        b.tv_hours.setText("72");
        addFromDialog(b, "8");
        // The text is "PW", the row's password and the ZONE text, ending in the 72 typed but not
        // yet saved.
        assertEquals("PW1234ZONE000000040000000000000000000000000000#000000000000#000000000000#800000000000#72#",
                smsWithoutNetwork(b));
    }

    /** With no network, presses save and OK on the SMS prompt; the text sent to the host's number. */
    String smsWithoutNetwork(BaseChooseZoneActivity a) {
        // With no active network, the save takes the path that offers SMS.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(a, R.id.tv_save);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_line), shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The shadow of the default subscription's SmsManager records the last multipart text; its
        // parts are joined back into one string.
        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(
                SubscriptionManager.getDefaultSmsSubscriptionId())).getLastSentMultipartTextMessageParams();
        assertEquals("5550001", sms.getDestinationAddress());
        return String.join("", sms.getParts());
    }

    /** Without a network the save offers SMS; OK sends the ZONE text, with the type just set, to the host's number. */
    @Test
    public void savesBySmsWithoutNetwork() throws Exception {
        ZoneBypassActivity a = openZones(R.id.bt_zone_bypass);
        addFromDialog(a, "46");
        // The grid is now ranks 3 and 46, so position 1 is rank 46, which gets type05.
        back(a, setType05(a, 1));
        assertEquals("PW1234ZONE000000000000000000000000000000000005#000000800000#000000000000#000000000000#12#",
                smsWithoutNetwork(a));
        // The host's flags stay unchanged: the save went out only as SMS.
        assertFalse(box.zoneFlag[0][35]);
    }

    /**
     * The set frame carries only the changed zones, rank 17 at byte 5 bit 4; a query reply puts rank 17 at
     * byte 5 bit 2 and the others where the set does.
     */
    @Test
    public void zoneBitsBothWays() throws Exception {
        AllZoneActivity a = openZones(R.id.bt_all_zone);
        for (String rank : new String[]{"1", "9", "17", "21", "22", "30", "31", "46"}) {
            // a.record holds positions of changed zones; editInform limits the frame to those, per
            // the doc above.
            int i = ranks(a.allZones).indexOf(rank);
            a.allZones.get(i).setType01("2");
            a.record.add(i);
        }
        // Position 8 is rank 9 and position 35 is rank 46.
        a.allZones.get(8).setType02("2");
        a.allZones.get(35).setType03("2");
        StringBuilder sb = new StringBuilder();
        // Fills sb with the ZONE text alone, without the "PW" and password that the SMS puts in
        // front.
        a.editInform(sb);
        assertEquals("ZONE200000004000000041174000000000000004#010101800390#000100000000#010000800000#12#",
                sb.toString());

        byte[] r = new byte[66];
        // Bytes 0 and 3 hold 3 and byte 2 holds 0x93; replyChecks shows frames with 0x92 in byte 0
        // or 5 in byte 3 dropped.
        r[0] = 3;
        r[2] = (byte) 0x93;
        r[3] = 3;
        // Bytes 6 to 41 give one type byte for each of the 36 zones; position 5 (rank 6) gets 8
        // and position 6 gets 0.
        Arrays.fill(r, 6, 42, (byte) 1);
        r[11] = 8;
        r[12] = 0; // rank 7: type byte 0
        // Three '#'-ended bit sections of six bytes each, then the hours byte 0x48.
        byte[] tail = {'#', 1, 1, 1, (byte) 0x80, 3, (byte) 0x84, '#', 0, 1, 0, 0, 0, 0, '#', 0, 0, 0, (byte) 0x80, 0, 0,
                '#', 0x48, '#'};
        System.arraycopy(tail, 0, r, 42, tail.length);
        CLib.developCallback(5, Long.parseLong(SN), r);
        // The hours arrive in the row as "48", the digits of 0x48, not its value 72.
        waitFor(() -> "48".equals(dao.findHost(host.getId()).getmTime()));
        StringBuilder flags = new StringBuilder();
        for (Zone z : a.allZones) flags.append(z.getType01()).append(z.getType02()).append(z.getType03()).append(' ');
        // Each zone's type01, type02 and type03 from the reply's bit sections: "2" where its bit
        // is set, "1" where clear.
        assertEquals("211 111 111 111 111 111 111 111 221 111 111 111 111 111 111 111 200 210 210 200 211 111 111 111"
                + " 111 111 111 111 111 111 111 111 111 111 111 212 ", flags.toString());
        // Each type is its byte minus one: 8 gives 7, 0 gives -1 and 1 gives 0, replacing rank 1's
        // earlier "1".
        assertEquals("7 -1 0", a.allZones.get(5).getLeixing() + " " + a.allZones.get(6).getLeixing() + " "
                + a.allZones.get(0).getLeixing());
        assertEquals("7", zoneRow("6", "leixing"));
    }

    /** A 0x92 frame and another sub's reply are dropped; a query error shows at once, a set error after 2 s. */
    @Test
    public void replyChecks() throws Exception {
        AllZoneActivity a = openZones(R.id.bt_all_zone);
        byte[] r = new byte[66];
        // A 0x92 frame, dropped whole.
        r[0] = (byte) 0x92;
        r[2] = (byte) 0x93;
        r[3] = 3;
        CLib.developCallback(5, Long.parseLong(SN), r.clone());
        r[0] = 3;
        // Right first byte but 5 in byte 3, another sub's reply, dropped too.
        r[3] = 5;
        CLib.developCallback(5, Long.parseLong(SN), r);
        ShadowLooper.idleMainLooper();
        // Still "1", so neither frame reached the list.
        assertEquals("1", a.allZones.get(0).getLeixing());
        // A short 0x93 (query) frame carrying an error is toasted at once.
        CLib.developCallback(5, Long.parseLong(SN), new byte[]{3, 0, (byte) 0x93, 3, 1, 3, 3});
        waitFor(() -> app.getString(R.string.error03).equals(ShadowToast.getTextOfLatestToast()));
        CLib.developCallback(5, Long.parseLong(SN), new byte[]{3, 0, (byte) 0xA3, 3, 1, 5, 5});
        ShadowLooper.idleMainLooper();
        // The 0xA3 (set) error waits: after an immediate idle the query error is still the latest
        // toast.
        assertEquals(app.getString(R.string.error03), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.error05), ShadowToast.getTextOfLatestToast());
    }
}
