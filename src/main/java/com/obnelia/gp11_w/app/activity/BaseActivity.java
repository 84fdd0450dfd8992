package com.obnelia.gp11_w.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.obnelia.gp11_w.app.MyApplication;
import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.password.PassWordActivity;
import com.obnelia.gp11_w.app.db.dao.DeviceDao;
import com.obnelia.gp11_w.app.runtimepermissions.PermissionsManager;
import com.obnelia.gp11_w.app.utils.SharedPreferencesHelper;
import com.obnelia.gp11_w.app.utils.ToastUtil;

import java.util.List;

/**
 * Base of every screen: settings, database, progress dialog and screen size ready after onCreate
 * (which sets no content view, so subclasses may still request window features), the
 * unsaved-changes dialog, SMS sending, Wi-Fi helpers and the app-lock check.
 */
public class BaseActivity extends AppCompatActivity {
    protected SharedPreferencesHelper sph;
    protected DeviceDao dao;
    protected ProgressDialog progressDialog;
    protected int screenWidth;
    protected int screenHeigh;
    protected boolean isChange;
    protected boolean isRightWifi;
    protected Dialog backDg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sph = SharedPreferencesHelper.getInstance(this);
        dao = new DeviceDao(this);
        progressDialog = new ProgressDialog(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeigh = dm.heightPixels;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the screen went off, the app password is asked again before any screen shows.
        if (MyApplication.app.isLocked && sph.getBoolean("isOpenPw", false) && !(this instanceof PassWordActivity)) {
            Intent intent = new Intent(this, PassWordActivity.class);
            intent.putExtra("unlock", true);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /** Asks whether to save the unsaved changes; subclasses wire the buttons in setDgClick. */
    public void showBackDg() {
        View view = View.inflate(this, R.layout.layout_exit_scan, null);
        ((TextView) view.findViewById(R.id.tv_dl01)).setText(R.string.back_save);
        backDg = new AlertDialog.Builder(this).setView(view).setCancelable(true).show();
        setDgClick(view.findViewById(R.id.tv_dg_ok), view.findViewById(R.id.tv_dg_cancel));
    }

    public void setDgClick(TextView tv_dg_ok, TextView tv_dg_cancel) {
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDg.dismiss();
            }
        };
        tv_dg_ok.setOnClickListener(dismiss);
        tv_dg_cancel.setOnClickListener(dismiss);
    }

    /** Subclasses store what the host accepted. */
    public void updateDAO() {
    }

    /** Sends the text to the host's SIM number, split into as many SMS parts as it needs. */
    public void sendSMS(String number, String text) {
        if (TextUtils.isEmpty(number)) {
            ToastUtil.showToast(this, getString(R.string.sms_no_number));
            return;
        }
        // the default SMS subscription (getDefault() is deprecated on newer systems)
        SmsManager smsManager = Build.VERSION.SDK_INT >= 24
                ? SmsManager.getSmsManagerForSubscriptionId(SubscriptionManager.getDefaultSmsSubscriptionId())
                : SmsManager.getDefault();
        smsManager.sendMultipartTextMessage(number, null, smsManager.divideMessage(text), null, null);
        ToastUtil.showToast(this, getString(R.string.sending));
    }

    /** Hands the SSID of the connected Wi-Fi, without quotes, to wifiNext. */
    public void currenWifi() {
        WifiInfo info = getConnectWifiInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null) {
            return;
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        if (!ssid.isEmpty() && !ssid.equals("<unknown ssid>") && !ssid.equals("0x")) {
            wifiNext(ssid);
        }
    }

    public void wifiNext(String ssid) {
    }

    /** True when the phone is on a 2.4 GHz Wi-Fi, the only band the hosts' smart config uses. */
    public boolean isRightWifi() {
        WifiInfo info = getConnectWifiInfo();
        isRightWifi = info != null && info.getFrequency() / 1000 != 5;
        return isRightWifi;
    }

    public boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && wifi.isConnected();
    }

    public List<ScanResult> getLists(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();
        return wifiManager.getScanResults();
    }

    /** The connected Wi-Fi, or null when Wi-Fi is not connected. */
    public WifiInfo getConnectWifiInfo() {
        if (!isWifiConnected()) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    /** Whether location (GPS or network) is on; Wi-Fi names are only readable with it. */
    public boolean isOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** Opens the system location settings for the user to turn location on. */
    public void openGPS(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
