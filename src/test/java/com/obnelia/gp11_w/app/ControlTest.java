/*
 * Runs the app's screens under Robolectric against the AlarmHost that StandInHosts keeps for SN.
 * It covers arming and status queries over the network, the SMS fallback, the paged alarm history,
 * alarm notifications and how raw reply frames are handled. Each screen is opened by start or next
 * and recorded in open, so tearDown can close every one. The host's replies come back off the main
 * thread, so results are awaited with waitFor, which alternates real sleeps with runs of the main
 * looper. setUp removes every kit device and resets StandInHosts before each test, so no handle or
 * host state carries over from an earlier test.
 */
package com.obnelia.gp11_w.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.wukit.kits.BaseKit;
import com.obnelia.gp11_w.app.activity.GSMActivity;
import com.obnelia.gp11_w.app.activity.HistoryActivity;
import com.obnelia.gp11_w.app.activity.MainActivity;
import com.obnelia.gp11_w.app.activity.PushActivity;
import com.obnelia.gp11_w.app.db.dao.DeviceDao;
import com.obnelia.gp11_w.app.service.MyPushService;
import com.obnelia.gp11_w.app.utils.SharedPreferencesHelper;
import com.obnelia.gp11_w.app.view.SwitchView;
import com.obnelia.gp11_w.app.view.swipe.SwipeLayout;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AlarmHost;
import standin.StandInHosts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Arming, alarm history and alarm notifications as a user runs them, and the reply frame checks. */
@RunWith(RobolectricTestRunner.class)
public class ControlTest {
    /**
     * Serial of the host every test talks to: stored in the dao as its decimal string and passed
     * as a long to CLib.developCallback.
     */
    static final long SN = 100000000001L;
    final Application app = RuntimeEnvironment.getApplication();
    final DeviceDao dao = new DeviceDao(app);
    /**
     * Every controller opened through start, so tearDown can pause, stop and destroy each one; a
     * test that destroys one itself removes it from here first.
     */
    final List<ActivityController<?>> open = new ArrayList<>();
    /**
     * The AlarmHost for SN, taken in setUp after the reset; tests read its arm, state and history
     * fields and call raiseAlarm on it.
     */
    AlarmHost box;

    @Before
    public void setUp() {
        BaseKit kit = MyApplication.getKit();
        // Deletes every device handle the kit still holds, so a host added in this test gets a new
        // handle rather than one left over from an earlier test.
        for (int h : kit.macbeeGetAllUserHandles()) kit.macbeeDeleteDevice(h);
        StandInHosts.reset();
        box = StandInHosts.host(SN);
        // Toast state is static, so it is cleared here; otherwise waitToast could match a toast
        // from an earlier test.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : open) c.pause().stop().destroy();
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> ActivityController<T> start(Intent i) throws Exception {
        // The activity class is read from the intent's component, so one helper opens whatever
        // screen an earlier one started; setup runs the activity through create, start and resume
        // to a visible state.
        ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
        open.add(c);
        return c;
    }

    /** Opens the screen the current one started; the current one pauses. */
    <T extends Activity> ActivityController<T> next(ActivityController<?> from) throws Exception {
        // getNextStartedActivity takes the intent off the queue, so each started screen is opened
        // once; the current screen pauses before the new one is built, as on a real switch.
        Intent i = shadowOf(from.get()).getNextStartedActivity();
        from.pause();
        return start(i);
    }

    /** The home screen logs the stored hosts in; waits until each has its kit handle and row [0] is online. */
    ActivityController<MainActivity> home() throws Exception {
        ActivityController<MainActivity> main = start(new Intent(app, MainActivity.class));
        RecyclerView rv = main.get().findViewById(R.id.rcv_test);
        // Waits until no stored host still has handle "0" (a new host's value before the kit
        // assigns one) and row 0 shows "Online" exactly when box.state is "lan"; the == also makes
        // an offline host wait until its row shows something other than "Online".
        waitFor(() -> dao.findAllHost().stream().noneMatch(h -> h.getHandle().equals("0"))
                && rv.getChildCount() > 0 && text(rv.getChildAt(0), R.id.tv_line).equals("Online") == box.state.equals("lan"));
        return main;
    }

    /** Taps host row n on the home screen: its GSMActivity. */
    ActivityController<GSMActivity> row(ActivityController<MainActivity> main, int n) throws Exception {
        // Lets pending layout and adapter posts run, so the RecyclerView has its rows before one
        // is clicked.
        idle(100);
        RecyclerView rv = main.get().findViewById(R.id.rcv_test);
        ((SwipeLayout) rv.getChildAt(n)).getFrontView().performClick();
        // The click on the row's front view makes MainActivity start GSMActivity, which next then
        // opens.
        return next(main);
    }

    /** The stored host's GSMActivity, started as the host list starts it. */
    ActivityController<GSMActivity> gsm() throws Exception {
        return start(new Intent(app, GSMActivity.class).putExtra("Host", dao.findAllHost().get(0)));
    }

    /** The title-bar menu entry (ll_child_set history, ll_child_del push) opened. */
    <T extends Activity> ActivityController<T> menu(ActivityController<GSMActivity> gsm, int entry) throws Exception {
        // iv_history opens a popup window; the wanted entry is looked up in the latest popup's
        // content view and clicked.
        gsm.get().findViewById(R.id.iv_history).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        return next(gsm);
    }

    static void waitFor(BooleanSupplier done) {
        // At most 100 rounds of a 30 ms real sleep plus 100 ms of looper time: about 3 s of wall
        // time and 10 s of main-looper time before the assertion fails with "timed out".
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle(100);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due in that span,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void waitToast(int res) {
        // Compares with the latest toast only, so a toast shown earlier with the same text
        // satisfies the wait at once; the tests reset ShadowToast between steps for that reason.
        waitFor(() -> app.getString(res).equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void click(ActivityController<?> c, int id) {
        c.get().findViewById(id).performClick();
    }

    @Test
    public void armDisarmAndAskTheStateOverWifi() throws Exception {
        dao.add("Home", "5550100", "1234", String.valueOf(SN));
        ActivityController<GSMActivity> gsm = row(home(), 0);
        // Each row holds a button, the value box.arm must take after it, and the state string the
        // status dialog must then show; for example bt_arm_stay gives arm 2 and pager01_strings03.
        int[][] steps = {{R.id.bt_arm_away, 1, R.string.pager01_strings04}, {R.id.bt_arm_stay, 2, R.string.pager01_strings03},
                {R.id.bt_disarm, 3, R.string.pager01_strings01}};
        for (int[] s : steps) {
            click(gsm, s[0]);
            // The "sending" toast is already shown when the click returns, before any reply
            // arrives.
            assertEquals(app.getString(R.string.sending), ShadowToast.getTextOfLatestToast());
            waitToast(R.string.send_successful);
            assertEquals(s[1], box.arm);
            ShadowToast.reset();
            // A status query also ends with send_successful, then opens a dialog with the state
            // read back.
            click(gsm, R.id.bt_status);
            waitToast(R.string.send_successful);
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(s[2]), text(d.getWindow().getDecorView(), R.id.tv_state));
            // Closing the dialog with tv_ok makes sure the next round's getLatestDialog finds the
            // new dialog, not this one.
            d.findViewById(R.id.tv_ok).performClick();
            ShadowToast.reset();
        }
        ActivityController<Activity> history = menu(gsm, R.id.ll_child_set);
        assertTrue(history.get() instanceof HistoryActivity);
        // Pausing history and resuming gsm brings the GSM screen back to the front before its menu
        // is used again.
        history.pause();
        gsm.resume();
        assertTrue(menu(gsm, R.id.ll_child_del).get() instanceof PushActivity);
        // the SMS permission request cancelled: no result, the screen closes as when denied
        gsm.get().onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(gsm.get().isFinishing());
    }

    @Test
    public void wrongPasswordAndSmsWhenOfflineOrWithoutNetwork() throws Exception {
        // Home is stored with password 9999 while other tests use 1234; Shop's serial 100000000004
        // is never put on the LAN, so its row is offline.
        dao.add("Home", "5550100", "9999", String.valueOf(SN));
        dao.add("Shop", "5550104", "1234", "100000000004");
        ActivityController<MainActivity> main = home();
        ActivityController<GSMActivity> gsm = row(main, 1);
        click(gsm, R.id.bt_disarm);
        // An offline host asks to send by SMS; the text is "PW", the stored password, then the
        // command, here "PW1234disarm" to Shop's number.
        smsAfterDialog(R.string.host_offline, "5550104", "PW1234disarm");
        gsm.pause();
        main.resume();
        gsm = row(main, 0);
        click(gsm, R.id.bt_arm_away);
        waitToast(R.string.error01);
        // box.arm is still 3 after the refused command: error01 was shown and nothing changed.
        assertEquals(3, box.arm);
        // With no active network the next command does not go to the host; it asks, with no_line,
        // to send by SMS, and the text carries the 9999 password.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(gsm, R.id.bt_arm_stay);
        smsAfterDialog(R.string.no_line, "5550100", "PW9999armstay");
    }

    /** The dialog asks whether to send by SMS; OK sends the text to the host's number. */
    void smsAfterDialog(int message, String number, String text) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(message), shadowOf(d).getMessage());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the send that the OK click posted, before the SMS manager's shadow is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The message is read from the manager for the default SMS subscription as a multipart
        // message; its parts are joined, so a split text still compares whole.
        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(
                SubscriptionManager.getDefaultSmsSubscriptionId())).getLastSentMultipartTextMessageParams();
        assertEquals(number, sms.getDestinationAddress());
        assertEquals(text, String.join("", sms.getParts()));
    }

    /** A log record on 2024-06-dd 09:30, dd in 1..28: zone BCD, event, yy MM dd HH mm BCD, 0. */
    static byte[] rec(int zone, int event, int dd) {
        // The day goes in as BCD: dd 20 gives (2 << 4) | 0 = 0x20 and dd 9 gives 0x09; the other
        // date and time bytes are fixed BCD values.
        return new byte[]{(byte) zone, (byte) event, 0x24, 0x06, (byte) (dd / 10 << 4 | dd % 10), 0x09, 0x30, 0};
    }

    static int rows(ListView lv) {
        return lv.getCount() - 2; // less the pull header and the load-more footer
    }

    static View item(ListView lv, int n) {
        // Adapter position n + 1 skips the pull header at 0; getView with a null convertView
        // builds a new row view for that record.
        return lv.getAdapter().getView(n + 1, null, lv);
    }

    static void drag(View v, float y0, float y1) {
        // Ten MOVE events at x 50, 30 ms apart, step from y0 to y1 and the UP comes at +330 ms; 10
        // to 800 pulls down to refresh, 400 to 10 pushes up to load more.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
        for (int k = 1; k <= 10; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * k, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * k / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, 50, y1, 0));
    }

    @Test
    public void historyPagesRefreshesAndMarksNewEntries() throws Exception {
        box.history.clear();
        // Twelve records, newest first: day 20 zone 05, day 19 zone 00, then days 18 down to 9 in
        // zone 12, ten from the loop.
        box.history.add(rec(0x05, 0x01, 20));
        box.history.add(rec(0x00, 0x71, 19));
        for (int dd = 18; dd > 8; dd--) box.history.add(rec(0x12, 0x02, dd));
        dao.add("Home", "5550100", "1234", String.valueOf(SN));
        // History_time uses the same yyMMddHHmm digits as a record, so this value is the day-19
        // record; only records newer than it get iv_new.
        SharedPreferencesHelper.getInstance(app).putLong("History_time", 2406190930L); // the 19th was seen
        ActivityController<HistoryActivity> history = menu(gsm(), R.id.ll_child_set);
        ListView lv = history.get().findViewById(R.id.rlv);
        // The first page shows 10 of the 12 records.
        waitFor(() -> rows(lv) == 10);
        View r = item(lv, 0);
        // The zone byte 0x05 shows as "Zone 05", and the time as year-month-day, two spaces, then
        // hours and minutes.
        assertEquals("Home|" + app.getString(R.string.zone_alarm01) + "|Zone 05|2024-06-20  09:30", text(r, R.id.item_name)
                + "|" + text(r, R.id.tv_type) + "|" + text(r, R.id.tv_zone) + "|" + text(r, R.id.tv_time));
        assertEquals(View.VISIBLE, r.findViewById(R.id.iv_new).getVisibility());
        r = item(lv, 1);
        // Zone 00 shows the zone_num00 text, not "Zone 00".
        assertEquals(app.getString(R.string.history_type01) + app.getString(R.string.zone_num00), text(r, R.id.tv_type) + text(r, R.id.tv_zone));
        assertEquals(View.GONE, r.findViewById(R.id.iv_new).getVisibility());
        assertEquals(app.getString(R.string.zone_alarm02) + "Zone 12", text(item(lv, 2), R.id.tv_type) + text(item(lv, 2), R.id.tv_zone));

        // A day-21 record put at the front, as the newest.
        box.history.add(0, rec(0x06, 0x03, 21));
        drag(lv, 10, 800);
        // The refresh reloads the first page: still 10 rows, now headed by day 21.
        waitFor(() -> rows(lv) == 10 && text(item(lv, 0), R.id.tv_time).startsWith("2024-06-21"));
        assertEquals(View.VISIBLE, item(lv, 0).findViewById(R.id.iv_new).getVisibility());
        assertEquals(View.GONE, item(lv, 1).findViewById(R.id.iv_new).getVisibility()); // seen before the refresh

        drag(lv, 400, 10);
        // Load more adds the other three of the now 13 records; item 12 is the oldest, day 9.
        waitFor(() -> rows(lv) == 13);
        assertEquals("2024-06-09  09:30", text(item(lv, 12), R.id.tv_time));
        // Removed from open before it is destroyed here, so tearDown does not destroy it a second
        // time.
        open.remove(history);
        history.pause().stop().destroy();
        // Destroying the screen stored the time of the newest record shown, day 21.
        assertEquals(2406210930L, SharedPreferencesHelper.getInstance(app).getLong("History_time", 0)); // next visit
    }

    @Test
    public void alarmNotificationOnlyWhilePushIsOn() throws Exception {
        // peek leaves the start of MyPushService, requested when the application started, in the
        // queue.
        assertEquals(MyPushService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
        dao.add("Home", "5550100", "1234", String.valueOf(SN));
        ActivityController<GSMActivity> gsm = gsm();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        box.raiseAlarm(5);
        // The alarm from raiseAlarm(5) becomes one notification, titled "Alarm", with the host's
        // alias and the zone in its text.
        waitFor(() -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Alarm|Home: Zone 5 alarm", n.extras.getCharSequence(Notification.EXTRA_TITLE) + "|"
                + n.extras.getCharSequence(Notification.EXTRA_TEXT));

        ActivityController<PushActivity> push = menu(gsm, R.id.ll_child_del);
        SwitchView sw = push.get().findViewById(R.id.sw);
        // The push switch starts on.
        assertTrue(sw.isOpened());
        sw.performClick();
        assertFalse(sw.isOpened());
        click(push, R.id.tv_back);
        push.pause();
        gsm.resume();
        // With push off, zone 6's alarm adds no notification within 300 ms: the count stays at 1.
        box.raiseAlarm(6);
        idle(300);
        assertEquals(1, shadowOf(nm).size());

        gsm.pause();
        // With gsm paused, a newly created MyPushService gets zone 7's alarm, and the wait looks
        // for its "type = 8" log line under tag "wifi_test".
        Robolectric.buildService(MyPushService.class).create();
        box.raiseAlarm(7);
        waitFor(() -> ShadowLog.getLogsForTag("wifi_test").stream().anyMatch(l -> l.msg.contains("type = 8")));
    }

    static byte[] frame(int... v) {
        byte[] b = new byte[v.length];
        // Each int is narrowed to a byte, so values above 0x7F wrap, for example 0x92 to -110.
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    /** Every screen drops a frame whose [0] is 0x92 and ignores another command's reply; [4] == 1 shows error [5]. */
    @Test
    public void replyFramesDroppedIgnoredOrShownAsErrors() throws Exception {
        dao.add("Home", "5550100", "1234", String.valueOf(SN));
        ActivityController<GSMActivity> gsm = gsm();
        // Per the method comment, this frame is dropped because [0] is 0x92, and the next is
        // another command's reply; 2 s of looper time show neither a toast nor a dialog.
        CLib.developCallback(5, SN, frame(0x92, 0, 0x91, 4, 0, 0));
        CLib.developCallback(5, SN, frame(3, 0, 0x93, 4, 0, 0));
        idle(2000);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // [4] == 1 with [5] == 5 shows error05 as a toast.
        CLib.developCallback(5, SN, frame(1, 0, 0x91, 1, 1, 5, 5));
        waitToast(R.string.error05);

        ActivityController<HistoryActivity> history = menu(gsm, R.id.ll_child_set);
        ListView lv = history.get().findViewById(R.id.rlv);
        // Waits for the 3 rows the history screen loads on opening.
        waitFor(() -> rows(lv) == 3);
        for (int[] h : new int[][]{{0x92, 0x94, 1}, {3, 0x93, 1}, {3, 0x94, 2}}) {
            // Each frame carries one record, but the list stays at 3 rows after each.
            CLib.developCallback(5, SN, frame(h[0], 0, h[1], h[2], 0, 0, 0, 1, 5, 1, 0x24, 6, 0x20, 9, 0x30, 0));
            idle(100);
            assertEquals(3, rows(lv));
        }
        // On the history screen [4] == 1 also shows an error: [5] == 7 gives error07.
        CLib.developCallback(5, SN, frame(3, 0, 0x94, 1, 1, 7, 7));
        idle(100);
        assertEquals(app.getString(R.string.error07), ShadowToast.getTextOfLatestToast());
    }
}
