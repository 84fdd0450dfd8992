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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obnelia.gp11_w.app.activity.MainActivity;
import com.obnelia.gp11_w.app.activity.camera.*;
import com.p2p.core.StandInCameras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.TimeUnit;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Test
    public void explore() {
        StandInCameras.reset();
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        ShadowLooper.idleMainLooper();
        System.out.println("CameraUserID=" + main.getSharedPreferences("config", 0).getString("CameraUserID", null));
        main.findViewById(R.id.bt_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dl04).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        System.out.println("next " + i);
        Activity a1 = Robolectric.buildActivity(AddCameraActivity.class, i).setup().get();
        a1.findViewById(R.id.tv_next).performClick();
        i = shadowOf(a1).getNextStartedActivity();
        System.out.println("next " + i + " finished " + a1.isFinishing());
        Activity a2 = Robolectric.buildActivity(AddCameraActivity02.class, i).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        a2.findViewById(R.id.tv_next).performClick();
        i = shadowOf(a2).getNextStartedActivity();
        System.out.println("next " + i);
        ActivityController<AddCameraActivity03> c3 = Robolectric.buildActivity(AddCameraActivity03.class, i);
        wifi(c3.get(), "Home", 2437, "[WPA2-PSK-CCMP][ESS]");
        AddCameraActivity03 a3 = c3.setup().get();
        System.out.println("ssid field " + ((TextView) a3.findViewById(R.id.etSSID)).getText());
        ((TextView) a3.findViewById(R.id.etPsw)).setText("secret");
        a3.findViewById(R.id.tv_next).performClick();
        i = shadowOf(a3).getNextStartedActivity();
        System.out.println("next " + i + " toast " + ShadowToast.getTextOfLatestToast());
        Activity a4 = Robolectric.buildActivity(CameraConnectionActivity.class, i).setup().get();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " fin " + a4.isFinishing());
        mc.pause().resume();
        RecyclerView rv = main.findViewById(R.id.rcv_test);
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000);
        System.out.println("items " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount());
        View row = rv.getChildAt(rv.getChildCount() - 1);
        System.out.println(((TextView) row.findViewById(R.id.item_tv)).getText() + " " + ((TextView) row.findViewById(R.id.tv_phone)).getText());
    }

    static void wifi(Context act, String ssid, int freq, String caps) {
        NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = act.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
        shadowOf(cm).setActiveNetworkInfo(ni);
        WifiInfo wi = ShadowWifiInfo.newInstance();
        shadowOf(wi).setSSID("\"" + ssid + "\"");
        shadowOf(act.getApplicationContext().getSystemService(WifiManager.class)).setConnectionInfo(wi);
        shadowOf(act.getSystemService(WifiManager.class)).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", caps, -50, freq)));
    }
}
