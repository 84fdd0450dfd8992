/*
 * Drives the settings screens behind GSMActivity's pager through Robolectric: each test reads
 * values from the AlarmHost `box`, edits them with real clicks, dialogs and child screens, then
 * checks both the host's fields and the rows DeviceDao stored. setUp empties the kit and resets
 * StandInHosts, and login then stores the host, adds it to the kit and builds MainActivity and
 * GSMActivity in the app's order. open, child and back rebuild the activity stack by hand, since
 * Robolectric only records started intents and results must be fed back with receiveResult.
 * Replies are awaited with waitFor, which alternates real sleeps with advancing the main looper.
 */
package com.obnelia.gp11_w.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.wukit.kits.BaseKit;
import com.obnelia.gp11_w.app.activity.GSMActivity;
import com.obnelia.gp11_w.app.activity.MainActivity;
import com.obnelia.gp11_w.app.bean.Host;
import com.obnelia.gp11_w.app.bean.Timing;
import com.obnelia.gp11_w.app.db.dao.DeviceDao;
import com.obnelia.gp11_w.app.view.SwitchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.AlarmHost;
import standin.StandInHosts;

/** The settings screens of Pager03 against a stand-in host. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Serial of the only host; parsed to a long for StandInHosts and CLib callbacks, and stored as
     * the host's serial by login.
     */
    private static final String SN = "100000000001";
    private Application app;
    private DeviceDao dao;
    /**
     * Tests preset its fields before login so the screens read them, and assert on them after a
     * save.
     */
    private AlarmHost box;
    private Host host;
    private GSMActivity gsm;
    private ActivityController<GSMActivity> gsmController;
    /**
     * Controller of the screen most recently opened by open; child and back pause and resume it,
     * and timingPlans pauses it directly.
     */
    private ActivityController<Activity> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseKit kit = MyApplication.getKit();
        // Removes every handle the kit reports, so the handle added by login is the only device
        // that can answer.
        for (int h : kit.macbeeGetAllUserHandles()) kit.macbeeDeleteDevice(h);
        // Reset before host() so the host starts from its default fields rather than values an
        // earlier test set.
        StandInHosts.reset();
        box = StandInHosts.host(Long.parseLong(SN));
        dao = new DeviceDao(app);
    }

    /** GSMActivity finishes when a pager opens a screen; here it also leaves the shared EventBus. */
    @After
    public void tearDown() {
        if (gsmController != null) gsmController.pause().stop().destroy();
    }

    /** As the app does: host stored, logged in, handle stored by the home screen, GSMActivity once. */
    private void login(boolean online) {
        // Set before macbeeAddDevice so the kit never sees the host online, login skips the wait,
        // and saves fall back to SMS.
        if (!online) box.state = "offline";
        // The phone number here is the destination that sms asserts, and the password is the one
        // replyChecks restores on the host.
        dao.add("Home", "5550100", "1234", SN);
        int h = MyApplication.getKit().macbeeAddDevice(SN, "123456");
        if (online) waitFor(() -> MyApplication.getKit().macbeeIsOnline(h));
        Robolectric.buildActivity(MainActivity.class).setup();
        // Read back from the database so `host` carries the id that every findAll and findHost
        // query below uses.
        host = dao.findAllHost().get(0);
        // PAGER 2 is the page holding the buttons these tests tap; backWithUnsavedChangesAsks
        // checks that leaving a screen returns to the same page.
        gsmController = Robolectric.buildActivity(GSMActivity.class,
                new Intent().putExtra("Host", host).putExtra("PAGER", 2)).setup();
        gsm = gsmController.get();
    }

    /** Taps a Pager03 button and starts the screen it asks for. */
    private Activity open(int button) throws Exception {
        gsm.findViewById(button).performClick();
        // getNextStartedActivity consumes the recorded intent, so each open sees only the screen
        // its own click asked for.
        screen = start(shadowOf(gsm).getNextStartedActivity());
        return screen.get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> start(Intent next) throws Exception {
        // The class comes from the intent's component and the same intent is passed on, so extras
        // such as the host reach the screen; setup runs create, start and resume.
        return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup();
    }

    /** The screen pauses and starts the screen it asked for a result from. */
    private Activity child(Activity parent) throws Exception {
        // Pausing first mirrors a forward navigation, so the screen's resume logic runs again when
        // back resumes it.
        screen.pause();
        // Peek leaves the request queued; back later takes it with getNextStartedActivityForResult
        // to route the child's result.
        return start(shadowOf(parent).peekNextStartedActivityForResult().intent).get();
    }

    /** The child finished: its result goes back to the screen, which resumes. */
    private void back(Activity parent, Activity child) {
        child.findViewById(R.id.tv_back).performClick();
        ShadowActivity c = shadowOf(child);
        // receiveResult needs the original request intent to match the request code; the result
        // code and intent are whatever the child set before finishing.
        shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent, c.getResultCode(),
                c.getResultIntent());
        // Resumes `screen`, not `parent`, so parent must be the screen the last open call built.
        screen.resume();
    }

    /** Taps row i of the phone list and types the number into the screen it opens. */
    private Activity edit(Activity a, int i, String phone) throws Exception {
        ListView lv = a.findViewById(R.id.lv);
        // row idles the looper first so the clicked view belongs to the current layout of the
        // adapter.
        lv.performItemClick(row(lv, i), i, 0);
        Activity set = child(a);
        type(set, R.id.et_phone, phone);
        return set;
    }

    private void save(Activity a) {
        a.findViewById(R.id.tv_save).performClick();
        // Waiting on the success toast instead of a fixed time means the host and database are
        // final when the test asserts on them.
        waitFor(() -> app.getString(R.string.send_successful).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void waitFor(BooleanSupplier done) {
        // At most 300 rounds: 20 ms of real sleep lets background threads progress, then 100 ms of
        // looper time runs posted work, about 6 s real and 30 s simulated in all.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checked once more after the loop so a condition met on the last idle passes and any
        // other outcome fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Turns the wheels of the picker that shows to these indexes and submits. */
    private static void pick(int... values) {
        // The dialog's layout keeps the wheels in child 1, in order, and the submit view as child
        // 2 of child 0; pick(7, 45) sets the first two wheels, as timingPlans then sees "45" in
        // the row.
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content))
                .getChildAt(0);
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) ((ViewGroup) root.getChildAt(1)).getChildAt(i)).setValue(values[i]);
        }
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }

    /** Types into the edit dialog that shows and presses OK. */
    private static void answer(String s) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_add_phone)).setText(s);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the OK click posted so the screen shows the answer before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row i of the list after the list laid out its rows again. */
    private static View row(ListView lv, int i) {
        // A ListView holds views only for laid-out rows, so getChildAt(i) equals position i only
        // while the list is scrolled to the top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return lv.getChildAt(i);
    }

    private static String text(Activity a, int id) {
        // Searching the decor view finds ids anywhere in the window.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    @Test
    public void voicePhones() throws Exception {
        // Presetting slot 3 lets the wait below prove the host's list was read, not just default
        // rows shown.
        box.voice[3] = "5550199";
        login(true);
        Activity a = open(R.id.bt_phone_voice);
        ListView lv = a.findViewById(R.id.lv);
        waitFor(() -> lv.getChildCount() == 4 && text(lv.getChildAt(3), R.id.tv_phone).equals("5550199"));
        // Row 0 shows the host's default voice[0], which backWithUnsavedChangesAsks also relies on
        // staying unchanged.
        assertEquals("0123456789", text(lv.getChildAt(0), R.id.tv_phone));
        Activity set = edit(a, 1, "5550142");
        type(set, R.id.et_name, "Ann");
        back(a, set);
        save(a);
        assertEquals("5550142", box.voice[1]);
        assertEquals("5550142", dao.findAllVPhone(host.getId()).get(1).getPhone());
        // The alias is only checked in the database; the host is asserted on the number alone.
        assertEquals("Ann", dao.findAllVPhone(host.getId()).get(1).getAlias());
    }

    @Test
    public void smsPhones() throws Exception {
        box.sms[2] = "5550123";
        // The asserts pair flag 3 with status "011" and flag 7 with "111": the low three bits
        // written high bit first.
        box.smsFlags[2] = 3;
        login(true);
        Activity a = open(R.id.bt_phone_sms);
        ListView lv = a.findViewById(R.id.lv);
        waitFor(() -> lv.getChildCount() == 4 && text(lv.getChildAt(2), R.id.tv_phone).equals("5550123"));
        assertFalse(lv.getChildAt(2).findViewById(R.id.tv01).isEnabled());
        assertEquals("011", dao.findAllSms(host.getId()).get(2).getStatus());
        Activity set = edit(a, 0, "5550177");
        set.findViewById(R.id.sw02).performClick();
        back(a, set);
        save(a);
        assertEquals("5550177", box.sms[0]);
        assertEquals(7, box.smsFlags[0]);
        // Slot 2's flags must survive a save that edited only slot 0.
        assertEquals(3, box.smsFlags[2]);
        assertEquals("111", dao.findAllSms(host.getId()).get(0).getStatus());
    }

    @Test
    public void timingPlans() throws Exception {
        login(true);
        Activity a = open(R.id.bt_timing_plan);
        ListView lv = a.findViewById(R.id.lv);
        // Waits for all three plan rows and row 0's default start hour before reading its other
        // fields.
        waitFor(() -> lv.getChildCount() == 3 && text(lv.getChildAt(0), R.id.tv_hours).equals("08"));
        assertEquals("18", text(lv.getChildAt(0), R.id.tv_unhours));
        assertTrue(((Switch) lv.getChildAt(0).findViewById(R.id.sw)).isChecked());
        lv.getChildAt(0).findViewById(R.id.rl_time).performClick();
        pick(7, 45);
        assertEquals("45", text(row(lv, 0), R.id.tv_min));
        // paused and resumed with the edit unsaved: the host's plans do not overwrite it
        screen.pause().resume();
        // Real sleeps with row idling give any reply requested on resume time to arrive before the
        // minutes are checked again.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(30);
            row(lv, 0);
        }
        assertEquals("45", text(row(lv, 0), R.id.tv_min));
        row(lv, 1).findViewById(R.id.rl_untime).performClick();
        pick(22, 5);
        row(lv, 1).findViewById(R.id.sw).performClick();
        row(lv, 1).findViewById(R.id.tv_alias).performClick();
        answer("Night");
        row(lv, 1).findViewById(R.id.ll_set_week).performClick();
        // The week picker is a child screen for result; toggling cb06 and cb07 is checked below
        // through the stored week "1000001".
        Activity week = child(a);
        week.findViewById(R.id.cb06).performClick();
        week.findViewById(R.id.cb07).performClick();
        back(a, week);
        save(a);
        assertEquals("1074518003E", box.plans[0]);
        assertEquals("10000220541", box.plans[1]);
        Timing t = dao.findAllTiming(host.getId()).get(1);
        // Joining four fields lets one assertion compare alias, switch, end time and week.
        assertEquals("Night 1 2205 1000001",
                t.getAlias() + " " + t.getIsOpen() + " " + t.getUnlock() + " " + t.getWeek());
    }

    @Test
    public void dialing() throws Exception {
        login(true);
        Activity a = open(R.id.bt_dial_type);
        // "0001" is the host's default id; waiting for it means the read reply has filled every
        // field.
        waitFor(() -> text(a, R.id.tv_id).equals("0001"));
        assertEquals("5 3", text(a, R.id.tv_num01) + " " + text(a, R.id.tv_num02));
        a.findViewById(R.id.ll_edit01).performClick();
        // Wheel index 11 is saved as 12 dial times while index 7 stays 7 rings, so the two pickers
        // map values differently.
        pick(11);
        a.findViewById(R.id.ll_edit02).performClick();
        pick(7);
        a.findViewById(R.id.ll_id).performClick();
        answer("AB12");
        save(a);
        assertEquals(12, box.dialTimes);
        assertEquals(7, box.rings);
        // The id is typed as hex text: the host gets 0xAB12 while the database keeps "AB12".
        assertEquals(0xAB12, box.hostId);
        Host h = dao.findHost(host.getId());
        assertEquals("12 7 AB12", h.getdTimes() + " " + h.getvNumber() + " " + h.getHostID());
    }

    @Test
    public void pgm() throws Exception {
        // the host's PGM is on, driven by event 3, for 95 s (BCD byte 0x95); the stored host has it off
        box.pgm[4] = 0;
        // Event 3 is set as index 2, matching the event "3" the read stores below.
        box.pgm[5] = 2;
        box.pgmTime = 95;
        login(true);
        Activity a = open(R.id.bt_pgm_set);
        waitFor(() -> text(a, R.id.tv_second).equals("95"));
        assertTrue(((SwitchView) a.findViewById(R.id.sw)).isOpened());
        assertTrue(((SwitchView) a.findViewById(R.id.sw03)).isOpened());
        Host read = dao.findHost(host.getId());
        assertEquals("1 3", read.getPgmSet() + " " + read.getPgmEvent());
        a.findViewById(R.id.sw05).performClick();
        ListView lv = a.findViewById(R.id.lv);
        row(lv, 2).findViewById(R.id.item_sw).performClick();
        // Row 39 exists only because the list laid out at least forty rows; its label confirms the
        // last switch belongs to alarm type 2.
        assertEquals("Alarm type 2", text(row(lv, 39), R.id.tv01));
        row(lv, 39).findViewById(R.id.item_sw).performClick();
        type(a, R.id.tv_second, "45");
        save(a);
        // The whole array and the "01000000" alarm string are compared, so a change in any byte
        // fails.
        assertArrayEquals(new byte[]{8, 0, 0, 0, 0, 0x10, 0}, box.pgm);
        assertEquals(45, box.pgmTime);
        Host h = dao.findHost(host.getId());
        assertEquals("45 1 5 01000000",
                h.getPgmTime() + " " + h.getPgmSet() + " " + h.getPgmEvent() + " " + h.getPgmAlarm());
        assertEquals("1", dao.findAllZone02(host.getId()).get(2).getPgmSet());
    }

    @Test
    public void alarmSettings() throws Exception {
        login(true);
        Activity a = open(R.id.bt_set_alarm);
        waitFor(() -> text(a, R.id.tv_num).equals("30"));
        Switch sw02 = a.findViewById(R.id.sw02);
        assertFalse(sw02.isChecked());
        // Sets the bar by touch rather than setProgress, so the screen's touch and change
        // listeners run as for a user.
        drag(a.findViewById(R.id.bsb), 45);
        assertEquals("45", text(a, R.id.tv_num));
        sw02.performClick();
        save(a);
        assertEquals(45, box.delay);
        // sw02 started off and its click shows in the saved switch string.
        assertEquals("111100", box.switches);
        Host h = dao.findHost(host.getId());
        assertEquals("45 111100", h.gettTimes() + " " + h.getSwitches());
    }

    /** A finger down and up on the bar at this progress. */
    private static void drag(SeekBar bar, int progress) {
        // Maps progress linearly across the track inside the padding; with width 300, no padding
        // and max 100, progress 45 gives x = 135. The float division keeps fractional positions.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress
                / (float) bar.getMax(), y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up share one downTime, so they form a single gesture ending 50 ms later.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the listener's updates so tv_num shows the new value.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offlineSavesGoBySms() throws Exception {
        login(false);
        String pw = "PW1234", none = "FFFFFFFFFFFFFFFF#";
        // The unedited voice screen still sends all four slots, each as `none`.
        assertEquals(pw + "TEL" + none + none + none + none, sms(open(R.id.bt_phone_voice)));
        Activity a = open(R.id.bt_phone_sms);
        // Each open builds a new screen over the earlier ones without finishing them; only the
        // latest is saved.
        back(a, edit(a, 3, "5550166"));
        assertEquals(pw + "SMS" + none + none + none + "5550166FFFFFFFFF#5555#", sms(a));
        a = open(R.id.bt_timing_plan);
        row(a.findViewById(R.id.lv), 2).findViewById(R.id.sw).performClick();
        assertEquals(pw + "AUTOARM/DIS" + "00000000000" + "00000000000" + "10000000000#", sms(a));
        a = open(R.id.bt_dial_type);
        a.findViewById(R.id.ll_edit01).performClick();
        pick(4);
        a.findViewById(R.id.ll_edit02).performClick();
        pick(2);
        a.findViewById(R.id.ll_id).performClick();
        answer("0012");
        assertEquals(pw + "DIAL05020012#", sms(a));
        a = open(R.id.bt_pgm_set);
        a.findViewById(R.id.sw).performClick();
        a.findViewById(R.id.sw02).performClick();
        assertEquals(pw + "PGM00000000000100#000#", sms(a));
        a = open(R.id.bt_set_alarm);
        a.findViewById(R.id.sw01).performClick();
        assertEquals(pw + "ALARM00100000#", sms(a));
    }

    /** Saves with the host offline, takes the SMS offer and returns the text sent to the host's number. */
    private String sms(Activity a) {
        // With the host offline, save offers SMS instead of sending over the network.
        a.findViewById(R.id.tv_save).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must be the host_offline prompt, not some other alert.
        assertEquals(app.getString(R.string.host_offline), shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The text goes out through the default subscription's SmsManager as a multipart message;
        // joining the parts compares the whole text however it was split.
        ShadowSmsManager.TextMultipartParams m = shadowOf(SmsManager.getSmsManagerForSubscriptionId(
                SubscriptionManager.getDefaultSmsSubscriptionId())).getLastSentMultipartTextMessageParams();
        assertEquals("5550100", m.getDestinationAddress());
        return String.join("", m.getParts());
    }

    @Test
    public void replyChecks() throws Exception {
        login(true);
        // Changed after login, so every screen's read reply fails and shows error01.
        box.password = "9999";
        for (int b : new int[]{R.id.bt_phone_voice, R.id.bt_phone_sms, R.id.bt_timing_plan, R.id.bt_dial_type,
                R.id.bt_pgm_set, R.id.bt_set_alarm}) {
            // Reset so a toast from the previous screen cannot satisfy the wait.
            ShadowToast.reset();
            open(b);
            waitFor(() -> app.getString(R.string.error01).equals(ShadowToast.getTextOfLatestToast()));
        }
        box.password = "1234";
        Activity a = open(R.id.bt_set_alarm);
        waitFor(() -> text(a, R.id.tv_num).equals("30"));
        byte[] stale = {(byte) 0x92, 0, (byte) 0x93, 5, 0, 0, 0x45, 0, 0, 0, 0, 0, 0};
        // Two payloads are pushed through CLib.developCallback after the screen has loaded; tv_num
        // still showing 30 shows neither replaced the values read.
        CLib.developCallback(5, Long.parseLong(SN), stale);
        stale[0] = 3;
        stale[3] = 4;
        CLib.developCallback(5, Long.parseLong(SN), stale);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30", text(a, R.id.tv_num));
        a.findViewById(R.id.sw02).performClick();
        box.password = "9999";
        ShadowToast.reset();
        a.findViewById(R.id.tv_save).performClick();
        waitFor(() -> app.getString(R.string.error01).equals(ShadowToast.getTextOfLatestToast()));
        // The stored switches lack the sw02 change that alarmSettings saved as "111100", so a
        // rejected save leaves the database as read.
        assertEquals("101100", dao.findHost(host.getId()).getSwitches());
    }

    @Test
    public void pgmTimeLimit() throws Exception {
        box.pgmTime = 295;
        login(true);
        Activity a = open(R.id.bt_pgm_set);
        waitFor(() -> text(a, R.id.tv_second).equals("295"));
        // 301 is above, -1 below and the empty text no number; each is refused with the
        // pgmtime_limit toast and the field restored to 295.
        for (String bad : new String[]{"301", "-1", ""}) {
            type(a, R.id.tv_second, bad);
            a.findViewById(R.id.tv_save).performClick();
            assertEquals(app.getString(R.string.pgmtime_limit), ShadowToast.getTextOfLatestToast());
            assertEquals("295", text(a, R.id.tv_second));
        }
        // 300 is accepted, so it is the inclusive upper bound.
        type(a, R.id.tv_second, "300");
        save(a);
        assertEquals(300, box.pgmTime);
        // Back with an empty field still shows the warning but finishes the screen anyway.
        type(a, R.id.tv_second, "");
        a.findViewById(R.id.tv_back).performClick();
        assertEquals(app.getString(R.string.pgmtime_limit), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void backWithUnsavedChangesAsks() throws Exception {
        login(true);
        Activity a = open(R.id.bt_phone_voice);
        back(a, edit(a, 0, "5550111"));
        a.findViewById(R.id.tv_back).performClick();
        // Cancel leaves without saving: the screen starts GSMActivity on page 2 and the host keeps
        // its default number.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dg_cancel).performClick();
        Intent up = shadowOf(a).getNextStartedActivity();
        assertEquals(GSMActivity.class.getName() + " 2",
                up.getComponent().getClassName() + " " + up.getIntExtra("PAGER", 0));
        assertEquals("0123456789", box.voice[0]);
        a = open(R.id.bt_phone_sms);
        back(a, edit(a, 1, "5550122"));
        // The hardware back key asks the same question; OK saves, so the edited number reaches the
        // host.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dg_ok).performClick();
        waitFor(() -> "5550122".equals(box.sms[1]));
    }
}
