/*
 * Collects the Wi-Fi network and password to pass to the camera connection step. onCreate loads a
 * native library, initialises SoundWaveManager, and fills the SSID field from the currently
 * connected network. It then matches that SSID against the scan results to set the 5 GHz flag, the
 * open-network flag and an auth-mode byte. Next only proceeds when Wi-Fi is connected with a
 * usable SSID, the band is not 5 GHz, and either the network is open or a password was typed.
 */
package com.obnelia.gp11_w.app.activity.camera;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.obnelia.gp11_w.app.R;
import com.obnelia.gp11_w.app.activity.BaseActivity;
import com.obnelia.gp11_w.app.utils.ToastUtil;
import com.jwkj.soundwave.SoundWaveManager;

import java.util.List;

public class AddCameraActivity03 extends BaseActivity implements View.OnClickListener {//输入wifi名和密码
    private EditText etSSID;
    private EditText etPsw;
    String ssid;
    String pwd;
    private WifiManager wifiManager;
    private boolean is5GWifi;
    /**
     * Stays 0 (the same value as AuthModeOpen) when no scan result matches the SSID. It is sent to
     * the next screen as a byte extra.
     */
    private byte mAuthMode;//WiFi加密方式
    private boolean isOpenWifi;

    private byte AuthModeAutoSwitch = 2, AuthModeOpen = 0, AuthModeShared = 1, AuthModeWPA = 3, AuthModeWPA1PSKWPA2PSK = 9,
            AuthModeWPA1WPA2 = 8, AuthModeWPA2 = 6, AuthModeWPA2PSK = 7, AuthModeWPANone = 5, AuthModeWPAPSK = 4;

    static {
        // Runs once when the class is initialised, so the native library is loaded before any
        // instance method runs.
        System.loadLibrary("elianjni");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //请求去掉标题栏
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_camera02);
        boolean isSuccess = SoundWaveManager.init(this);
        Log.i("camera", "onCreate:" + isSuccess);
        initView();
        // Must follow initView, because it writes the detected SSID into etSSID.
        currenWifi();
    }


    private void initView() {
        TextView tv_back = findViewById(R.id.tv_back);
        TextView tv_next = findViewById(R.id.tv_next);
        etSSID = findViewById(R.id.etSSID);
        etPsw = findViewById(R.id.etPsw);
        tv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                break;
            case R.id.tv_next:
                // The password is trimmed, so a password made only of spaces counts as empty.
                pwd = etPsw.getText().toString().trim();
                // The SSID is the one detected in onCreate, not the text in etSSID.
                if (isWifiConnected() && ssid != null && !ssid.equals("") && !ssid.contains("<unknown ssid>")) {
                    if (is5GWifi) {
                        ToastUtil.showToast(this, getString(R.string.link_no_5G));
                    } else if (isOpenWifi || !TextUtils.isEmpty(pwd)) {
                        Intent intent = new Intent(this, CameraConnectionActivity.class);
                        intent.putExtra("wifiSSID", ssid);
                        intent.putExtra("wifiPWD", pwd);
                        intent.putExtra("mAuthMode", mAuthMode);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        finish();
                    } else {
                        ToastUtil.showToast(this, getString(R.string.please_pw));
                    }
                } else {
                    ToastUtil.showToast(this, getString(R.string.con_wifi));
                }
                break;
        }
    }

    /**
     * 判断Wifi是否连接
     */
    @Override
    public boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo.isConnected();
    }

    /**
     * 获取当前的WIFi
     */
    @Override
    public void currenWifi() {
        WifiInfo info = getConnectWifiInfo();
        if (info == null) {
            // A null WifiInfo means Wi-Fi was not connected, so the empty SSID makes Next show the
            // connect-Wi-Fi toast.
            ssid = "";
        } else {
            ssid = info.getSSID();
            if (ssid != null && !ssid.equals("") && ssid.length() > 0) {
                if (ssid.charAt(0) == '"') {
                    // Android reports quoted SSIDs. For example, "MyNet" with quotes becomes MyNet
                    // by dropping the first and last characters.
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
                // Placeholder SSIDs are not shown in the field, but the scan search below still
                // runs with them.
                if (!ssid.equals("<unknown ssid>") && !ssid.equals("0x")) {
                    etSSID.setText(ssid);
                }
                List<ScanResult> lists = getLists(this);
                if (lists != null) {
                    for (int i = 0; i < lists.size(); i++) {
                        ScanResult scanResult = lists.get(i);
                        // Later scan entries with the same SSID overwrite the flags and mode set
                        // by earlier ones.
                        if (scanResult.SSID.equals(ssid)) {
                            is5GWifi = is5GWifi(scanResult.frequency);
                            isOpenWifi = isOpenWifi(scanResult);
                            boolean WPA = scanResult.capabilities.contains("WPA-PSK");
                            boolean WPA2 = scanResult.capabilities.contains("WPA2-PSK");
                            boolean WPA_EAP = scanResult.capabilities.contains("WPA-EAP");
                            boolean WPA2_EAP = scanResult.capabilities.contains("WPA2-EAP");
                            // WIFI_CIPHER_WEP:
                            boolean WEP = scanResult.capabilities.contains("WEP");
                            // A WEP-only entry keeps AuthModeOpen, because none of the WPA
                            // branches match and the else branch breaks out of the loop.
                            if (WEP) {
                                mAuthMode = AuthModeOpen;
                            }
                            // Combined flags are tested before single ones. For example,
                            // capabilities containing both WPA-PSK and WPA2-PSK give
                            // AuthModeWPA1PSKWPA2PSK rather than AuthModeWPA2PSK.
                            if (WPA && WPA2) {
                                mAuthMode = AuthModeWPA1PSKWPA2PSK;
                            } else if (WPA2) {
                                mAuthMode = AuthModeWPA2PSK;
                            } else if (WPA) {
                                mAuthMode = AuthModeWPAPSK;
                            } else if (WPA_EAP && WPA2_EAP) {
                                mAuthMode = AuthModeWPA1WPA2;
                            } else if (WPA2_EAP) {
                                mAuthMode = AuthModeWPA2;
                            } else if (WPA_EAP) {
                                mAuthMode = AuthModeWPA;
                            } else {
                                // A matching entry with no WPA-type flag ends the whole scan loop,
                                // not just this entry.
                                break;
                            }
                        }
                    }
                }

            }

        }
    }

    /**
     * 判断是否是5G网络
     *
     * @param frequency
     * @return
     */
    public static boolean is5GWifi(int frequency) {
        // Only the first digit of the MHz value is checked. For example, 5180 gives true and 2412
        // gives false.
        String digits = String.valueOf(frequency);
        if (digits.length() > 0) {
            if (digits.charAt(0) == '5') {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 网络既无WEP也无WPA（开放网络）时返回true
     */
    public static boolean isOpenWifi(ScanResult scanResult) {
        // The lowercase "wpa" match also covers WPA2. For example, "[ESS]" gives true, while
        // "[WPA2-PSK-CCMP][ESS]" gives false.
        if (scanResult.capabilities.toLowerCase().indexOf("wep") == -1 && scanResult.capabilities.toLowerCase().indexOf("wpa") == -1) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public List<ScanResult> getLists(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // startScan only requests a new scan. getScanResults returns whatever results the system
        // has at this moment.
        wifiManager.startScan();
        return wifiManager.getScanResults();
    }

    @Override
    public WifiInfo getConnectWifiInfo() {
        WifiInfo wifiInfo = null;
        // Returns null unless the Wi-Fi network reports as connected.
        if (isWifiConnected()) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                wifiInfo = wifiManager.getConnectionInfo();
            }
        }
        return wifiInfo;
    }
}
