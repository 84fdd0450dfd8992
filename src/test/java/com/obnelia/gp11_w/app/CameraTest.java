/*
 * Walks the camera screens end to end under Robolectric: the add flow from the home screen and its
 * Wi-Fi checks, watching, renaming and deleting cameras from swipeable home rows, and the
 * camera-cloud login done at start. Time passes only by idling the main looper. A SwipeLayout
 * row's slide moves only when computeScroll is called by hand, which frames does. Helpers find
 * home rows by their ID text, check each started activity's class before building it, and set the
 * phone's Wi-Fi state for step 3.
 */
package com.obnelia.gp11_w.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnelia.gp11_w.app.activity.MainActivity;
import com.obnelia.gp11_w.app.activity.camera.*;
import com.obnelia.gp11_w.app.bean.Camera;
import com.obnelia.gp11_w.app.db.dao.DeviceDao;
import com.obnelia.gp11_w.app.view.swipe.SwipeLayout;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.P2PSpecial.P2PSpecial;
import com.p2p.core.StandInCameras;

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
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Add a camera, watch, rename and delete it; the home screen's camera-cloud login. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // Runs before every test so each one starts from the same camera state.
        StandInCameras.reset();
    }

    @Test
    public void addCamera() {
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        main.findViewById(R.id.bt_add).performClick();
        // The dialog's tv_dl04 entry must start the camera add flow.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dl04).performClick();
        Activity a1 = Robolectric.buildActivity(AddCameraActivity.class, next(main, AddCameraActivity.class)).setup().get();
        a1.findViewById(R.id.tv_next).performClick();
        // Step 1 finishes itself as it starts step 2.
        assertTrue(a1.isFinishing());
        Activity a2 = Robolectric.buildActivity(AddCameraActivity02.class, next(a1, AddCameraActivity02.class)).setup().get();
        ImageView iv = a2.findViewById(R.id.animationIV);
        assertEquals(R.drawable.camera_light01, shadowOf(iv.getDrawable()).getCreatedFromResId());
        // 400 ms of looper time move the light animation from its first drawable to its second.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(R.drawable.camera_light02, shadowOf(iv.getDrawable()).getCreatedFromResId());
        a2.findViewById(R.id.tv_next).performClick();
        // WPA2-PSK with CCMP must give auth mode 7, passed on with the SSID and password.
        Intent conn = step3(next(a2, AddCameraActivity03.class), "Home", 2437, "[WPA2-PSK-CCMP][ESS]", "secret");
        assertEquals(CameraConnectionActivity.class.getName(), conn.getComponent().getClassName());
        assertEquals("Home", conn.getStringExtra("wifiSSID"));
        assertEquals("secret", conn.getStringExtra("wifiPWD"));
        assertEquals(7, conn.getByteExtra("mAuthMode", (byte) -1));
        Activity a4 = Robolectric.buildActivity(CameraConnectionActivity.class, conn).setup().get();
        // Five seconds of looper time let the camera answer; the added toast and the finish
        // follow.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.camera_added), ShadowToast.getTextOfLatestToast());
        assertTrue(a4.isFinishing());
        // The test relies on resuming MainActivity to show the new row, whose name is IPC.
        mc.pause().resume();
        View row = row(main, "ID:3000001");
        assertEquals("IPC", ((TextView) row.findViewById(R.id.item_tv)).getText().toString());
    }

    /** Step 3's Wi-Fi checks; an open network needs no password (auth mode 0, the camera still joins); with no camera waiting, step 4 gives up after a minute. */
    @Test
    public void wifiChecks() {
        Intent i = new Intent(app, AddCameraActivity03.class);
        // A 5180 MHz network is refused with a toast and nothing starts; a secured network with an
        // empty password is refused the same way.
        assertNull(step3(i, "Fast", 5180, "[WPA2-PSK-CCMP][ESS]", "secret"));
        assertEquals(app.getString(R.string.link_no_5G), ShadowToast.getTextOfLatestToast());
        assertNull(step3(i, "Home", 2437, "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]", ""));
        assertEquals(app.getString(R.string.please_pw), ShadowToast.getTextOfLatestToast());
        // WPA plus WPA2 capabilities must give auth mode 9.
        assertEquals(9, step3(i, "Home", 2437, "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]", "pw").getByteExtra("mAuthMode", (byte) -1));
        Intent open = step3(i, "Cafe", 2412, "[ESS]", "");
        assertEquals(0, open.getByteExtra("mAuthMode", (byte) -1));
        // The first connection attempt stores the camera. A second one with the same intent
        // finishes after 60 s with the no-answer toast and still leaves one stored camera.
        Robolectric.buildActivity(CameraConnectionActivity.class, open).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, new DeviceDao(app).findAllCamera().size());
        Activity none = Robolectric.buildActivity(CameraConnectionActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.camera_no_answer), ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
        assertEquals(1, new DeviceDao(app).findAllCamera().size());
        // With Wi-Fi disconnected, step 3 asks the user to connect and starts nothing.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.DISCONNECTED));
        Activity a3 = Robolectric.buildActivity(AddCameraActivity03.class, i).setup().get();
        ((TextView) a3.findViewById(R.id.etPsw)).setText("secret");
        a3.findViewById(R.id.tv_next).performClick();
        assertEquals(app.getString(R.string.con_wifi), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a3).getNextStartedActivity());
    }

    @Test
    public void watchRenameDelete() {
        DeviceDao dao = new DeviceDao(app);
        // Two stored cameras: 3000002 must show monitor-ready and 3000003 offline.
        dao.addCamera(camera("3000002", "888888"));
        dao.addCamera(camera("3000003", "111111"));
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.camera_monitor_ready), watch(main, "ID:3000002"));
        assertEquals(app.getString(R.string.camera_offline), watch(main, "ID:3000003"));
        // After this update to the stored row and a resume, the same camera must be reported as
        // refusing the password.
        dao.updateValue("3000002", "contactId", "000000", "pwd", "newCamera");
        mc.pause().resume();
        assertEquals(app.getString(R.string.camera_pwd_refused), watch(main, "ID:3000002"));

        // Edit and delete sit on the row's back view, so the row is swiped open first.
        swipe(main, "ID:3000002").findViewById(R.id.bt_edit).performClick();
        Activity ren = Robolectric.buildActivity(CameraRenameActivity.class, next(main, CameraRenameActivity.class)).setup().get();
        ((TextView) ren.findViewById(R.id.et_name)).setText("Garden");
        ren.findViewById(R.id.tv_save).performClick();
        assertTrue(ren.isFinishing());
        mc.pause().resume();
        assertEquals("Garden", ((TextView) row(main, "ID:3000002").findViewById(R.id.item_tv)).getText().toString());

        swipe(main, "ID:3000002").findViewById(R.id.bt_delete).performClick();
        // One second of looper time lets the delete finish; afterwards only 3000003 remains
        // stored.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(row(main, "ID:3000002"));
        List<Camera> left = dao.findAllCamera();
        assertEquals(1, left.size());
        assertEquals("3000003", left.get(0).getID());
    }

    /** The start's P2PSpecial init feeds the cloud login: code "0" stores CameraUserID; another code stores none and no camera answers. */
    @Test
    public void cloudLogin() {
        // Application start-up must already have given MediaPlayer this application as its
        // context.
        assertSame(app, MediaPlayer.mContext);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The id stored at MainActivity start must equal the one HttpSend.signedIn holds.
        assertEquals(HttpSend.signedIn.getUserID(), main.getSharedPreferences("config", 0).getString("CameraUserID", null));

        main.getSharedPreferences("config", 0).edit().clear().commit();
        // Preferences are cleared and P2PSpecial is initialised again with empty strings before
        // the next start.
        P2PSpecial.getInstance().init((MyApplication) app, "", "", Api.CameraVersion);
        new DeviceDao(app).addCamera(camera("3000002", "888888"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(main.getSharedPreferences("config", 0).getString("CameraUserID", null));
        assertEquals(app.getString(R.string.camera_monitor_connecting), watch(main, "ID:3000002"));
    }

    private static Camera camera(String id, String pwd) {
        Camera c = new Camera();
        c.setContactId(id);
        c.setPwd(pwd);
        return c;
    }

    /** Drags the row left with the finger and lets it settle (frames before and after); its buttons then show. */
    private static View swipe(MainActivity main, String id) {
        // frames first lets pending layout settle so the row's width and positions are final.
        SwipeLayout row = (SwipeLayout) row(main, id);
        frames(row);
        long t = SystemClock.uptimeMillis();
        // The drag starts 10 px from the right edge and moves left a tenth of the width eight
        // times, 80% in all; at 400 px it goes from 390 to 70.
        int x = row.getWidth() - 10;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int k = 0; k < 8; k++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x -= row.getWidth() / 10, 20, 0));
        }
        // Released 10 ms after the last leftward move, so the release velocity is leftward and the
        // row opens.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 20, 0));
        frames(row);
        // The back view's width is taken as twice bt_edit's width, and child 0 must start that far
        // from the right edge.
        assertEquals(row.getWidth() - row.findViewById(R.id.bt_edit).getWidth() * 2, row.getChildAt(0).getLeft());
        return row;
    }

    /** Stands in for the drawn frames, which run the row's slide animation. */
    private static void frames(View row) {
        // Forty rounds of 20 ms, 800 ms in all, each followed by computeScroll to advance the
        // slide.
        for (int k = 0; k < 40; k++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            row.computeScroll();
        }
    }

    /** Taps the camera row and returns the monitor's state text after the camera had time to answer. */
    private String watch(MainActivity main, String id) {
        ((SwipeLayout) row(main, id)).getFrontView().performClick();
        // A click on the front view opens MonitoreActivity. Two seconds let the camera answer
        // before tv_state is read, and tv_back then closes the monitor.
        Activity m = Robolectric.buildActivity(MonitoreActivity.class, next(main, MonitoreActivity.class)).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        String state = ((TextView) m.findViewById(R.id.tv_state)).getText().toString();
        m.findViewById(R.id.tv_back).performClick();
        return state;
    }

    private static Intent next(Activity from, Class<?> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The home list's row whose ID line reads text, or null. */
    private static View row(MainActivity main, String text) {
        RecyclerView rv = main.findViewById(R.id.rcv_test);
        // Idling first lets a pending list update lay out its rows; only attached children are
        // searched.
        ShadowLooper.idleMainLooper();
        for (int k = 0; k < rv.getChildCount(); k++) {
            View v = rv.getChildAt(k);
            if (text.equals(((TextView) v.findViewById(R.id.tv_phone)).getText().toString())) return v;
        }
        return null;
    }

    /** Step 3 on a phone joined to ssid: types the password, taps Next; the started intent or null. */
    private Intent step3(Intent intent, String ssid, int freq, String caps, String pwd) {
        ActivityController<AddCameraActivity03> c = Robolectric.buildActivity(AddCameraActivity03.class, intent);
        // Wi-Fi state and the joined SSID are set before setup so the activity finds them as it
        // starts; the assertion checks that it filled etSSID.
        NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
        WifiInfo wi = ShadowWifiInfo.newInstance();
        shadowOf(wi).setSSID(ssid);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wi);
        // The scan result's frequency and capabilities feed the 5 GHz refusal and the auth mode.
        shadowOf(c.get().getSystemService(WifiManager.class)).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", caps, -50, freq)));
        AddCameraActivity03 a = c.setup().get();
        assertEquals(ssid, ((TextView) a.findViewById(R.id.etSSID)).getText().toString());
        ((TextView) a.findViewById(R.id.etPsw)).setText(pwd);
        a.findViewById(R.id.tv_next).performClick();
        return shadowOf(a).getNextStartedActivity();
    }
}
