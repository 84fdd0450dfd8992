/*
 * Runs the host screens as a user does, with every requested permission granted and the kit's LAN
 * probe started. It covers startup, adding a host by Wi-Fi configuration, from the LAN list or by
 * serial number, plus editing and deleting by swiping a row. Each test checks two things: what
 * DeviceDao stores and what the home list shows, read by rows after a forced layout. Screens open
 * through start and next and are kept in open, so back can bring the first one, the home screen,
 * to the front and tearDown can destroy them all. onWifi makes the phone appear connected to a 2.4
 * GHz network before any Wi-Fi configuration starts.
 */
package com.obnelia.gp11_w.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.wukit.kits.clibevent.SdkEventDispatcher;
import com.obnelia.gp11_w.app.activity.MainActivity;
import com.obnelia.gp11_w.app.activity.add.AddDeviceActivity;
import com.obnelia.gp11_w.app.activity.add.AddDeviceActivity02;
import com.obnelia.gp11_w.app.activity.add.ConfigureDeviceActivity;
import com.obnelia.gp11_w.app.activity.add.WlanDevicesActivity;
import com.obnelia.gp11_w.app.bean.Camera;
import com.obnelia.gp11_w.app.db.dao.DeviceDao;
import com.obnelia.gp11_w.app.service.MyPushService;
import com.obnelia.gp11_w.app.view.swipe.SwipeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInHosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hosts as a user handles them: start, add (Wi-Fi config, LAN, serial number), edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class HostsTest {
    /**
     * Serials used by the tests; SN3 is the one the Wi-Fi search and the LAN list find.
     */
    static final String SN1 = "100000000001", SN3 = "100000000003", SN4 = "100000000004";
    final List<ActivityController<?>> open = new ArrayList<>();
    Application app;
    DeviceDao dao;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, so no screen stops at a permission
        // prompt.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Deletes every handle left in the kit by earlier tests, before the hosts are reset and
        // the probe restarts.
        for (int h : MyApplication.getKit().macbeeGetAllUserHandles()) MyApplication.getKit().macbeeDeleteDevice(h);
        StandInHosts.reset();
        MyApplication.getKit().macbeeStartProbe();
        dao = new DeviceDao(app);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : open) c.pause().stop().destroy();
    }

    <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        open.add(c);
        // Returns the activity; open keeps its controller, so tearDown and back can still drive
        // its lifecycle.
        return c.get();
    }

    /** Opens the screen the activity started last. */
    <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Checks the started screen's class before building it, so a wrong screen fails here
        // rather than at a later cast or lookup.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return start(cls, i);
    }

    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // At most 100 rounds of a 50 ms real sleep, each followed by running the main-looper tasks
        // that are due without moving the clock; about 5 s in all before the assertion fails.
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(cond.getAsBoolean());
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // performClick returns true only when a click listener is set, so clicking a view with no
        // handler fails here.
        assertTrue(a.findViewById(id).performClick());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The home list's rows: "alias state;" for a host, "name ID:id;" for a camera. */
    static String rows(MainActivity main) {
        RecyclerView rv = main.findViewById(R.id.rcv_test);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create its child rows;
        // without that getChildCount can stay 0.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            TextView line = row.findViewById(R.id.tv_line);
            // A camera row hides tv_line, so its tv_phone text is used instead, giving for example
            // "IPC ID:3000002;".
            s.append(((TextView) row.findViewById(R.id.item_tv)).getText()).append(' ').append(line.getVisibility()
                    == View.VISIBLE ? line.getText() : ((TextView) row.findViewById(R.id.tv_phone)).getText()).append(';');
        }
        return s.toString();
    }

    MainActivity home() {
        MainActivity main = start(MainActivity.class, null);
        // The splash shows on start and is gone after 4 s of looper time.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_splash).getVisibility());
        idle(4000);
        assertEquals(View.GONE, main.findViewById(R.id.iv_splash).getVisibility());
        return main;
    }

    /** The home screen comes back to the front. */
    void back() {
        // open.get(0) is the home screen in every test that calls this; pausing and resuming it
        // runs its onResume again after another screen has closed.
        open.get(0).pause().resume();
    }

    /** Home screen, add button, one entry of the add dialog. */
    void addDialog(MainActivity main, int entry) {
        click(main, R.id.bt_add);
        Dialog dg = ShadowDialog.getLatestDialog();
        assertTrue(dg.findViewById(entry).performClick());
        // Choosing an entry also closes the add dialog.
        assertFalse(dg.isShowing());
    }

    /** The phone on the 2.4 GHz Wi-Fi "HomeNet" (the last scan as given), location on. */
    void onWifi(List<ScanResult> scan) {
        // Location is turned on, Wi-Fi is enabled, and the connection is set to SSID HomeNet at
        // 2437 MHz, a 2.4 GHz channel.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setFrequency(2437);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(scan);
        // The same connected Wi-Fi network info is set both for TYPE_WIFI and as the active
        // network.
        NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
        shadowOf(cm).setActiveNetworkInfo(ni);
    }

    /** The Wi-Fi config screen from the home screen, its search started. */
    ConfigureDeviceActivity configure(MainActivity main) throws InterruptedException {
        addDialog(main, R.id.tv_dl02);
        ConfigureDeviceActivity cfg = next(main, ConfigureDeviceActivity.class);
        // The SSID field is filled in from the current connection.
        assertEquals("HomeNet", ((EditText) cfg.findViewById(R.id.et_ssid)).getText().toString());
        type(cfg, R.id.et_pw, "wifi-secret");
        click(cfg, R.id.rb_confirm);
        click(cfg, R.id.tv_start_add);
        // The countdown shows 180 as soon as the search starts.
        assertEquals("180", ((TextView) cfg.findViewById(R.id.count_down)).getText().toString());
        // the kit's thread starts the search 10 s (clock) after it has come up (real time)
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            idle(500);
        }
        return cfg;
    }

    /** Drags the row's front view to the left, as a finger does. */
    static void swipe(SwipeLayout row) {
        long t = SystemClock.uptimeMillis();
        int y = row.getHeight() / 2, x = row.getWidth() - 20;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves of 80 px each to the left, then the UP 400 px left of the start point.
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 80, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 400, y, 0));
        idle(1000);
        // A negative left edge shows that the front view slid over and uncovered the row's
        // buttons.
        assertTrue(row.getFrontView().getLeft() < 0);
    }

    @Test
    public void startShowsStoredHostsAndCameras() throws Exception {
        dao.add("Home", "5550001", "1234", SN1);
        dao.add("Shop", "5550004", "1234", SN4);
        Camera cam = new Camera();
        cam.setContactId("3000002");
        dao.addCamera(cam);
        // The application started MyPushService; getNextStartedService takes that start off the
        // queue.
        assertEquals(MyPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        MainActivity main = home();
        // Hosts come first in stored order, then the camera; Shop's serial is never put on the
        // LAN, so it shows Offline.
        waitFor(() -> rows(main).equals("Home Online;Shop Offline;IPC ID:3000002;"));
        // The screen-off broadcast sets MyApplication.app.isLocked.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertTrue(MyApplication.app.isLocked);
    }

    @Test
    public void addByWifiConfig() throws Exception {
        onWifi(new ArrayList<>());
        MainActivity main = home();
        ConfigureDeviceActivity cfg = configure(main);
        // After the search finds SN3, the configure screen starts AddDeviceActivity02 with the
        // serial, shows scanning_success and finishes.
        waitFor(() -> shadowOf(cfg).peekNextStartedActivity() != null);
        assertEquals(app.getString(R.string.scanning_success), toast());
        assertTrue(cfg.isFinishing());
        AddDeviceActivity02 add = next(cfg, AddDeviceActivity02.class);
        assertEquals(SN3, add.getIntent().getStringExtra("SN"));
        type(add, R.id.et_alias, "Garage");
        type(add, R.id.et_number, "5550003");
        type(add, R.id.et_pw, "4321");
        click(add, R.id.tv_start_add);
        // add_success is shown at once on the click, and the new name is already stored under SN3.
        assertEquals(app.getString(R.string.add_success), toast());
        assertTrue(add.isFinishing());
        assertEquals("Garage", dao.findValue(SN3, "sn", "alias", "host"));
        back();
        // Back on the home screen, the new host is listed online.
        waitFor(() -> rows(main).equals("Garage Online;"));
    }

    /** A host found again that is stored already: the screen just closes. */
    @Test
    public void wifiConfigOfAStoredHostAsksNoName() throws Exception {
        dao.add("Garage", "", "1234", SN3);
        onWifi(new ArrayList<>());
        ConfigureDeviceActivity cfg = configure(home());
        waitFor(() -> cfg.isFinishing());
        assertEquals(app.getString(R.string.scanning_success), toast());
        // SN3 is stored already, so no naming screen is started.
        assertNull(shadowOf(cfg).getNextStartedActivity());
    }

    /**
     * The kit ends a search without a host by event 1000002: after 180 s when no host waits (tried by
     * hand), at once when it refuses the network (seen on 5 GHz). Back then leaves without asking.
     */
    @Test
    public void failedWifiConfigStaysOnTheScreen() throws Exception {
        ScanResult r = new ScanResult();
        r.SSID = "HomeNet";
        r.frequency = 5180;
        // The scan lists HomeNet at 5180 MHz, a 5 GHz frequency.
        onWifi(Collections.singletonList(r));
        ConfigureDeviceActivity cfg = configure(home());
        waitFor(() -> app.getString(R.string.scanning_fail).equals(toast()));
        assertFalse(cfg.isFinishing());
        click(cfg, R.id.tv_back);
        assertTrue(cfg.isFinishing());
        assertNull(shadowOf(cfg).getNextStartedActivity());
    }

    /** A search stopped from its dialog and started again counts down once, from 180. */
    @Test
    public void wifiConfigStoppedAndStartedAgain() throws Exception {
        // SN3 is put on the LAN before the search, the only change from addByWifiConfig.
        StandInHosts.host(Long.parseLong(SN3)).state = "lan";
        onWifi(new ArrayList<>());
        ConfigureDeviceActivity cfg = configure(home());
        // iv_sv_up opens the stop dialog; its tv_dg_ok stops the search.
        click(cfg, R.id.iv_sv_up);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dg_ok).performClick();
        click(cfg, R.id.tv_start_add);
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        int left = Integer.parseInt(((TextView) cfg.findViewById(R.id.count_down)).getText().toString());
        // After 1.5 s of real time and running the due tasks, one countdown has run from 180; 178
        // leaves room for one extra tick.
        assertTrue(String.valueOf(left), left == 179 || left == 178);
    }

    @Test
    public void addFoundOnTheLan() throws Exception {
        dao.add("Home", "5550001", "1234", SN1);
        MainActivity main = home();
        // left before its first read: the closed screen takes no kit events afterwards
        addDialog(main, R.id.tv_dl03);
        WlanDevicesActivity left = next(main, WlanDevicesActivity.class);
        click(left, R.id.tv_back);
        // The last controller is taken out of open and destroyed here, so tearDown does not
        // destroy it again.
        open.remove(open.size() - 1).pause().stop().destroy();
        idle(3000);
        // The destroyed screen is no longer registered with SdkEventDispatcher.
        assertNull(SdkEventDispatcher.getInstance().findListener(left));
        addDialog(main, R.id.tv_dl03);
        WlanDevicesActivity wlan = next(main, WlanDevicesActivity.class);
        idle(3000);
        ListView lv = wlan.findViewById(R.id.lv);
        // Two entries are listed before SN3 joins the LAN.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(app.getString(R.string.wlan_device_click), ((TextView) wlan.findViewById(R.id.tv_desc)).getText().toString());
        // the waiting host joins the LAN: the kit's probe reports it (event 101)
        StandInHosts.host(Long.parseLong(SN3)).state = "lan";
        MyApplication.getKit().macbeeStartProbe();
        waitFor(() -> lv.getAdapter().getCount() == 3);
        // Entry 0 gives host_rebind and starts nothing; entry 2, the one added last, opens the
        // naming screen.
        lv.performItemClick(null, 0, 0);
        assertEquals(app.getString(R.string.host_rebind), toast());
        assertNull(shadowOf(wlan).peekNextStartedActivity());
        lv.performItemClick(null, 2, 2);
        AddDeviceActivity02 add = next(wlan, AddDeviceActivity02.class);
        type(add, R.id.et_alias, "Garage");
        type(add, R.id.et_pw, "4321");
        click(add, R.id.tv_start_add);
        // No number was typed, and the host is saved anyway.
        assertEquals(SN3, dao.findValue("Garage", "alias", "sn", "host"));
        back();
        waitFor(() -> rows(main).equals("Home Online;Garage Online;"));
    }

    /** Two hosts in a row: serial and the device's login password, then name, number, panel password. */
    @Test
    public void addBySerialNumber() throws Exception {
        MainActivity main = home();
        StringBuilder listed = new StringBuilder();
        for (String[] host : new String[][]{{SN1, "Office"}, {"100000000002", "Depot"}}) {
            // First click with only a serial shows add_sn; second click, with the login password,
            // opens AddDeviceActivity02.
            addDialog(main, R.id.tv_dl01);
            AddDeviceActivity add = next(main, AddDeviceActivity.class);
            type(add, R.id.et_sn, host[0]);
            click(add, R.id.tv_start_add);
            assertEquals(app.getString(R.string.add_sn), toast());
            type(add, R.id.et_pw, "123456");
            click(add, R.id.tv_start_add);
            AddDeviceActivity02 add2 = next(add, AddDeviceActivity02.class);
            type(add2, R.id.et_alias, host[1]);
            type(add2, R.id.et_number, "0611122233");
            type(add2, R.id.et_pw, "7777");
            click(add2, R.id.tv_start_add);
            assertEquals(app.getString(R.string.add_success), toast());
            assertTrue(add2.isFinishing());
            assertEquals(host[1], dao.findValue(host[0], "sn", "alias", "host"));
            back();
            // listed keeps every name so far, so the second round waits for "Office Online;Depot
            // Online;".
            String want = listed.append(host[1]).append(" Online;").toString();
            waitFor(() -> rows(main).equals(want));
        }
        // the kit refuses a host it has already
        AddDeviceActivity again = start(AddDeviceActivity.class, null);
        type(again, R.id.et_sn, SN1);
        type(again, R.id.et_pw, "123456");
        click(again, R.id.tv_start_add);
        // The kit's own failure text is shown as the toast.
        assertEquals("add dev failed", toast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void editAndDeleteAHost() throws Exception {
        String id = String.valueOf(dao.add("Home", "5550001", "1234", SN1));
        dao.add("Shop", "5550004", "1234", SN4);
        MainActivity main = home();
        waitFor(() -> rows(main).equals("Home Online;Shop Offline;"));
        RecyclerView rv = main.findViewById(R.id.rcv_test);
        SwipeLayout row = (SwipeLayout) rv.getChildAt(0);
        swipe(row);
        // bt_edit can only be clicked after the swipe has uncovered it.
        assertTrue(row.findViewById(R.id.bt_edit).performClick());
        AddDeviceActivity02 edit = next(main, AddDeviceActivity02.class);
        assertEquals("Home", ((EditText) edit.findViewById(R.id.et_alias)).getText().toString());
        type(edit, R.id.et_alias, "Flat");
        type(edit, R.id.et_pw, "654321");
        click(edit, R.id.tv_start_add);
        assertTrue(edit.isFinishing());
        // The number was not retyped and keeps its stored value; the alias and password are
        // replaced.
        assertEquals("Flat 5550001 654321", dao.findHost(id).getAlias() + " " + dao.findHost(id).getNumber() + " " + dao.findHost(id).getPw());
        back();
        waitFor(() -> rows(main).equals("Flat Online;Shop Offline;"));

        row = (SwipeLayout) rv.getChildAt(1);
        swipe(row);
        assertTrue(row.findViewById(R.id.bt_delete).performClick());
        waitFor(() -> rows(main).equals("Flat Online;"));
        assertNull(dao.findValue(SN4, "sn", "_id", "host"));
        // Deleting also removes the host from the kit: no remaining handle has SN4's serial.
        for (int h : MyApplication.getKit().macbeeGetAllUserHandles()) {
            assertTrue(MyApplication.getKit().macbeeGetSn(h) != Long.parseLong(SN4));
        }
    }

    /** The naming screen's checks, for a new host and in an edit; only a valid entry is saved. */
    @Test
    public void addScreenChecks() throws Exception {
        String id = String.valueOf(dao.add("Home", "5550001", "1234", SN1));
        AddDeviceActivity02 add = start(AddDeviceActivity02.class,
                new Intent(app, AddDeviceActivity02.class).putExtra("SN", SN3).putExtra("Module", 0));
        // Each row gives an alias, a password and the name of the toast string expected: empty
        // alias, blank password, 3 or 7 digits, or another host's alias.
        String[][] checks = {{"", "1234", "to_add_01"}, {"Garage", " ", "to_add_03"}, {"Garage", "123", "to_add_04"},
                {"Garage", "1234567", "to_add_04"}, {"Home", "1234", "to_add_02"}};
        for (String[] c : checks) {
            type(add, R.id.et_alias, c[0]);
            type(add, R.id.et_pw, c[1]);
            click(add, R.id.tv_start_add);
            // The assertion message is the string's resource name, so a failure names the check
            // that broke.
            assertEquals(c[2], app.getString(app.getResources().getIdentifier(c[2], "string", app.getPackageName())), toast());
        }
        assertFalse(add.isFinishing());
        assertNull(dao.findValue(SN3, "sn", "_id", "host"));

        // an edit may keep its own name, not take another host's
        dao.add("Shop", "5550004", "1234", SN4);
        // Module 1 with a Host extra opens the screen on that host, which the save to id below
        // confirms.
        Intent i = new Intent(app, AddDeviceActivity02.class).putExtra("SN", SN1).putExtra("Module", 1).putExtra("Host", dao.findHost(id));
        AddDeviceActivity02 edit = start(AddDeviceActivity02.class, i);
        type(edit, R.id.et_alias, "Shop");
        click(edit, R.id.tv_start_add);
        assertEquals(app.getString(R.string.to_add_02), toast());
        type(edit, R.id.et_alias, "Home");
        type(edit, R.id.et_pw, "123456");
        click(edit, R.id.tv_start_add);
        assertTrue(edit.isFinishing());
        assertEquals("123456", dao.findHost(id).getPw());

        // the Wi-Fi search needs the Wi-Fi's password
        onWifi(new ArrayList<>());
        ConfigureDeviceActivity cfg = start(ConfigureDeviceActivity.class, null);
        click(cfg, R.id.rb_confirm);
        click(cfg, R.id.tv_start_add);
        // With the Wi-Fi password left empty, entry_ssid is shown and the countdown stays empty.
        assertEquals(app.getString(R.string.entry_ssid), toast());
        assertEquals("", ((TextView) cfg.findViewById(R.id.count_down)).getText().toString());
    }
}
